/*
 * Wraps the fragment's setStatusPlay for the screenshot flow. It requires a non-null CameraStatus.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class OnScreenshotSetStatusPlay(val activity: CamerasLivePreviewFragment) : (CameraStatus) -> Unit {
    override fun invoke(status: CameraStatus) {
        activity.setStatusPlay(status)
    }
}
