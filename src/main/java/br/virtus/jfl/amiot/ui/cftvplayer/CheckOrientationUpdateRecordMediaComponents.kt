/*
 * Wraps the fragment's updateRecordMediaComponents as a two-argument function object, passing the
 * Boolean and the nullable CameraStatus straight through.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class CheckOrientationUpdateRecordMediaComponents(private val receiver:
    CFTVPlaybackFragment) : Function2<Boolean, CameraStatus?, Unit> {
  override fun invoke(p1: Boolean, p2: CameraStatus?) {
    receiver.updateRecordMediaComponents(p1, p2)
  }
}
