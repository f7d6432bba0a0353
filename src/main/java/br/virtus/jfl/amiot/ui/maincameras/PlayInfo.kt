/*
 * Describes one camera stream: device, camera, live or playback mode, status, time and layout, all
 * mutable. Video quality and audio are read-only.
 */
package br.virtus.jfl.amiot.ui.maincameras

import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.Device
import java.util.Calendar

interface PlayInfo {
    var device: Device
    var streamMode: StreamMode
    var cameraInfo: CameraInfo
    var status: CameraStatus
    var calendar: Calendar
    var layout: CFTVStreamLayout
    val videoQuality: VideoQuality
    val videoAudio: VideoAudio
}
