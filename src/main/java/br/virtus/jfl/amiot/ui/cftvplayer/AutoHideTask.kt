/*
 * Reacts to a tap by posting the playback fragment's controls runnable three seconds later, but
 * only when the fragment allows its controls to be hidden.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import app.zoom.GestureTouchListener

/** callback para ocultar a barra de reprodução */
internal class AutoHideTask(val fragment: CFTVPlaybackFragment, context: Context) :
    GestureTouchListener(context) {
    override fun onTap() {
        val fragment = fragment
        if (fragment.canHideControls()) {
            fragment.handler.postDelayed(fragment.controlsRunnable, 3000L)
        }
    }
}
