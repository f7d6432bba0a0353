/*
 * Wraps the fragment's setLastPlayStatus as a function object, passing the nullable status through
 * unchanged; being private, it is usable only within this file.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

private class SetLastPlayStatusRef(private val receiver: CamerasLivePreviewFragment) : (CameraStatus?) -> Unit {
    override fun invoke(p1: CameraStatus?) {
        receiver.setLastPlayStatus(p1)
    }
}
