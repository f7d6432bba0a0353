/*
 * Runs the record button's click listener, taking the same path as a user tap.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

class CFTVPlaybackFragmentRecordButtonClickAction(private val fragment: CFTVPlaybackFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.binding!!.recordButton.performClick()
    }
}
