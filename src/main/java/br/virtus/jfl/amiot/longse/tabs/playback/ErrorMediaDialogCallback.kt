/*
 * Dialog callback that restores the fragment's orientation through updateOrientation when invoked.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

class ErrorMediaDialogCallback(
    private val fragment: LongsePlaybackFragment
) : () -> Unit {
    override fun invoke() {
        fragment.run {
            updateOrientation()
        }
    }
}
