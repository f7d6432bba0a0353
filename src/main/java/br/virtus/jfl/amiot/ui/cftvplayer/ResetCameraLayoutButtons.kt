/*
 * Unchecks all four camera layout mode buttons.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

suspend fun CamerasLivePreviewFragment.resetCameraLayoutButtons() {
    // Throws if the view binding is null.
    binding!!.apply {
        buttonSingleMode.isChecked = false
        buttonFourMode.isChecked = false
        buttonNineMode.isChecked = false
        buttonSixteenMode.isChecked = false
    }
}
