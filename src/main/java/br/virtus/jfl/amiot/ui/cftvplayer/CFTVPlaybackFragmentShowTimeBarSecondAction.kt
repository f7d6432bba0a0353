/*
 * Does the same as the other time bar action: shows the bar and schedules its hide.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

class CFTVPlaybackFragmentShowTimeBarSecondAction(private val fragment: CFTVPlaybackFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.showTimeBar()
    }
}
