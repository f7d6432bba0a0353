/*
 * Wraps the fragment's setLastPlayStatus as a (CameraStatus?) -> Unit callback for the resume
 * flow.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class OnResumeSetStatusBeforeBackground(val fragment: CamerasLivePreviewFragment) : (CameraStatus?) -> Unit {
    override fun invoke(status: CameraStatus?) {
        fragment.setLastPlayStatus(status)
    }
}
