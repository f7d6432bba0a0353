package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

private class UpdateRecordMediaComponentsRef(private val receiver: CamerasLivePreviewFragment) : (Boolean, CameraStatus?) -> Unit {
    /**
     * Passes both arguments to updateRecordComponents unchanged and in the same order.
     */
    override fun invoke(p1: Boolean, p2: CameraStatus?) {
        receiver.updateRecordComponents(p1, p2)
    }
}
