/*
 * On successful play, logs the player status, resets the controls and hides the reconnect view,
 * dialog, error view and progress bar.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.View

internal class OnPlaySuccessHandler(private val fragment: CFTVPlaybackFragment) : (PlayerAction) -> Unit {
    override fun invoke(event: PlayerAction): Unit {
        val p = event.player
        Log.d("CFTVPlaybackFragment", "onPlaySuccess ${p.getStatus()}")
        fragment.updateControls(false, false)
        // binding!! throws if the fragment's view binding is already null.
        fragment.binding!!.reconnectView.visibility = View.GONE
        fragment.dialog?.hide()
        fragment.binding!!.errorView.visibility = View.GONE
        fragment.binding!!.progressBar.visibility = View.GONE
    }
}
