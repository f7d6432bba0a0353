package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.PlayInfo

fun PlayInfo.toStreamPlayInfo() = StreamPlayInfo().let {
    it.device = device
    it.status = status
    // cameraInfo goes through clone(); every other field is assigned directly.
    it.cameraInfo = cameraInfo.clone()
    it.calendar = calendar
    it.videoQuality = videoQuality
    it.videoAudio = videoAudio
    it.streamMode = streamMode
    it.layout = layout
    it
}
