/*
 * Opens the camera spinner by simulating a click on it, so binding must be non-null.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

internal class PrimaryProxiedClickAction(val fragment: LongsePlaybackFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding!!.spinnerCameras.performClick()
    }
}
