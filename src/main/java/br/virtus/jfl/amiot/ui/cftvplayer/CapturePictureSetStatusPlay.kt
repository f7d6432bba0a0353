/*
 * Wraps the fragment's setStatusPlay as a function object. Unlike the other wrappers, it accepts a
 * nullable CameraStatus.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class CapturePictureSetStatusPlay(private val receiver: CFTVPlaybackFragment) :
    Function1<CameraStatus?, Unit> {
  override fun invoke(p1: CameraStatus?) {
    receiver.setStatusPlay(p1)
  }
}
