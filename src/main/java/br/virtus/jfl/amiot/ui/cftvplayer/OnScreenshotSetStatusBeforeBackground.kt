/*
 * Wraps the fragment's setLastPlayStatus as a (CameraStatus?) -> Unit callback for the screenshot
 * flow.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class OnScreenshotSetStatusBeforeBackground(
    val activity: CamerasLivePreviewFragment,
) : (CameraStatus?) -> Unit {
    override fun invoke(status: CameraStatus?) {
        activity.setLastPlayStatus(status)
    }
}
