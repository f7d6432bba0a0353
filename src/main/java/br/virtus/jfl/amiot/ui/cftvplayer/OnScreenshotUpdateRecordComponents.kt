/*
 * Wraps the fragment's updateRecordMediaComponents as a (Boolean, CameraStatus?) -> Unit callback
 * for the screenshot flow, forwarding both values.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class OnScreenshotUpdateRecordComponents(
    val activity: CamerasLivePreviewFragment,
) : (Boolean, CameraStatus?) -> Unit {
    override fun invoke(value: Boolean, status: CameraStatus?) {
        activity.updateRecordMediaComponents(value, status)
    }
}
