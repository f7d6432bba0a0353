/*
 * Opens the playback mode selector by firing a programmatic click on it.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

class CFTVPlaybackFragmentModeClickAction(private val fragment: CFTVPlaybackFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.binding!!.modeSelector.performClick()
    }
}
