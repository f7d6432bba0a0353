/*
 * Wraps the fragment's setStatusPlay as a (CameraStatus?) -> Unit callback, so null statuses pass
 * through.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class OnRecordSetStatusPlay(
    val activity: CamerasLivePreviewFragment,
) : (CameraStatus?) -> Unit {
    override fun invoke(status: CameraStatus?) {
        activity.setStatusPlay(status)
    }
}
