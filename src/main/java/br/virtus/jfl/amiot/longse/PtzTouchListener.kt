package br.virtus.jfl.amiot.longse

import android.view.MotionEvent
import android.view.View
import com.fenlenia.lsplat.lsdk.player.HSMediaPlayer

class PtzTouchListener(private val ptzCommand: Int, private val fragment: LongseMainFragment) : View.OnTouchListener {

    override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
        val action = p1?.action
        val ptzCom = ptzCommand
        fragment.apply {
            // Sends the PTZ command to the selected player with 0 on touch down and 1 on touch up or cancel
            if (action != null) {
                // Move events send no PTZ command.
                if (action == 0) {
                    (LongseMainFragment.players[viewModel().selectedIndex] as HSMediaPlayer?)?.ptz(ptzCom, 0)
                } else if (action == 1 || action == 3) {
                    (LongseMainFragment.players[viewModel().selectedIndex] as HSMediaPlayer?)?.ptz(ptzCom, 1)
                }
            }
        }
        // The event is still passed to the view, so its normal touch handling runs. A null view
        // counts as consumed.
        return p0?.onTouchEvent(p1) ?: true
    }
}
