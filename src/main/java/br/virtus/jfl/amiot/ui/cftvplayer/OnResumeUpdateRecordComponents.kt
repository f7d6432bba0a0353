/*
 * Wraps the fragment's updateRecordMediaComponents as a (Boolean, CameraStatus?) -> Unit callback
 * for the resume flow, forwarding both arguments as given.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class OnResumeUpdateRecordComponents(val fragment: CamerasLivePreviewFragment) : (Boolean, CameraStatus?) -> Unit {
    override fun invoke(value: Boolean, status: CameraStatus?) {
        fragment.updateRecordMediaComponents(value, status)
    }
}
