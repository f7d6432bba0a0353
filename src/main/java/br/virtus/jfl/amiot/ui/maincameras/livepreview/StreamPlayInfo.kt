/*
 * Mutable PlayInfo that starts with live-preview defaults: play status, SD video, muted audio,
 * four-camera layout and fresh device and camera info. Callers overwrite its fields in place after
 * construction.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.DeviceImpl
import br.virtus.jfl.amiot.ui.maincameras.CFTVStreamLayout
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus
import br.virtus.jfl.amiot.ui.maincameras.PlayInfo
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.maincameras.VideoAudio
import br.virtus.jfl.amiot.ui.maincameras.VideoQuality
import br.virtus.amiot.utils.resetCalendar

import java.util.Calendar

class StreamPlayInfo : PlayInfo {
  override var device: Device = DeviceImpl()
  override var status: CameraStatus = CameraStatus.PLAY
  override var cameraInfo: CameraInfo = CameraInfo()
  /**
   * Each instance gets its own Calendar, taken at construction time and passed once through
   * resetCalendar(false).
   */
  override var calendar: Calendar = Calendar.getInstance().also { it.resetCalendar(false) }
  override var videoQuality: VideoQuality = VideoQuality.SD
  override var videoAudio: VideoAudio = VideoAudio.MUTE
  override var streamMode: StreamMode = StreamMode.LIVE
  override var layout: CFTVStreamLayout = CFTVStreamLayout.FOUR
}
