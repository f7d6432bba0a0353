/*
 * Wraps the fragment's setStatusPlay for the resume flow. Unlike the record variant, it only
 * accepts a non-null CameraStatus.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class OnResumeSetStatusPlay(val fragment: CamerasLivePreviewFragment) : (CameraStatus) -> Unit {
    override fun invoke(status: CameraStatus) {
        fragment.setStatusPlay(status)
    }
}
