/*
 * Action that asks the fragment to show its error if needed.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

internal class ShowErrorAction(val fragment: LongsePlaybackFragment) : () -> Unit {
    override fun invoke() {
        fragment.showErrorIfNeeded()
    }
}
