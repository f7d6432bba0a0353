/*
 * Forwards each play status update to setStatusPlay.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

fun CamerasLivePreviewFragment.statusPlayListener(): (CameraStatus) -> Unit =
    { setStatusPlay(it) }
