package br.virtus.jfl.amiot.ui.cftvplayer

suspend fun CamerasLivePreviewFragment.resetCameraLayoutButtons() {
    // Throws if binding is null, so call only while the view exists.
    binding!!.apply {
        nightToggle.isChecked = false
        modeToggle.isChecked = false
        secondToggle.isChecked = false
        autoToggle.isChecked = false
    }
}
