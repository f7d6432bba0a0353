/*
 * Shows the fragment's time bar and starts its delayed auto-hide.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

class CFTVPlaybackFragmentShowTimeBarAction(private val fragment: CFTVPlaybackFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.showTimeBar()
    }
}
