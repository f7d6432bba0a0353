/*
 * Function-object wrapper that forwards a non-null CameraStatus to the fragment's setStatusPlay;
 * private to its file.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

private class SetStatusPlayRef(private val receiver: CamerasLivePreviewFragment) : (CameraStatus) -> Unit {
    override fun invoke(p1: CameraStatus) {
        receiver.setStatusPlay(p1)
    }
}
