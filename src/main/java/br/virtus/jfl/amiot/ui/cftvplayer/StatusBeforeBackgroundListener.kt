/*
 * Forwards the pre-background camera status to setLastPlayStatus.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

fun CamerasLivePreviewFragment.statusBeforeBackgroundListener(): (CameraStatus?) -> Unit =
    { setLastPlayStatus(it) }
