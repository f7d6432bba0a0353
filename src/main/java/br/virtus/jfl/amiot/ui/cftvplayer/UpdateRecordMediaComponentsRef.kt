/*
 * Function-object wrapper that forwards a Boolean flag and an optional CameraStatus, in that
 * order, to the fragment's updateRecordMediaComponents; private to its file.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

private class UpdateRecordMediaComponentsRef(private val receiver: CamerasLivePreviewFragment) : (Boolean, CameraStatus?) -> Unit {
    override fun invoke(p1: Boolean, p2: CameraStatus?) {
        receiver.updateRecordMediaComponents(p1, p2)
    }
}
