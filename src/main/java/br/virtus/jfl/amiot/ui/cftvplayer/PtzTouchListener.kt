/*
 * Sends a fixed PTZ command to the fragment's player controller while a view is pressed.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.MotionEvent
import android.view.View
import com.videogo.openapi.EZConstants

class PtzTouchListener(private val fragment: CamerasLivePreviewFragment,
                       private val command: EZConstants.EZPTZCommand
) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {

        // The fragment's ptzSpeed is shifted by one, so a ptzSpeed of 0 is sent as speed 1.
        val speed = fragment.ptzSpeed + 1
        // Down starts the PTZ command and up or cancel stops it. Other actions send nothing.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                fragment.playerController?.controlPtz(command, EZConstants.EZPTZAction.EZPTZActionSTART, speed)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                fragment.playerController?.controlPtz(command, EZConstants.EZPTZAction.EZPTZActionSTOP, speed)
            }
        }
        // Lets the view run its own touch handling. With no view, the event counts as consumed.
        return view?.onTouchEvent(event) ?: true
    }
}
