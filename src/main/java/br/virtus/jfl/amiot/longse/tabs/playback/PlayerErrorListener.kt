/*
 * Routes player errors to the UI thread: code 425 gets a UiUpdateTask with action 10, and any
 * other code gets a LongseErrorRunnable carrying that code.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.util.Log
import br.virtus.jfl.amiot.longse.LongseErrorRunnable
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.lsdk.player.IPlayer

class PlayerErrorListener(private val fragment: LongsePlaybackFragment) : IPlayer.OnErrorListener {
    override fun onError(player: IPlayer?, code: Int, extra: Int) {
        fragment.run {
            Log.d("LongsePlaybackFragment", "onError: code $code")
            when (code) {
                // Goes through activity?, so nothing runs when the fragment has no activity.
                425 -> {
                    activity?.runOnUiThread(
                        UiUpdateTask(this, 10)
                    )
                }
                else -> ThreadUtils.runOnUiThread(LongseErrorRunnable(this, code, 2))
            }
        }
    }
}
