/*
 * Wraps the fragment's setLastPlayStatus as a function object, forwarding the nullable
 * CameraStatus unchanged.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

internal class CheckOrientationSetLastPlayStatus(private val receiver: CFTVPlaybackFragment) :
    Function1<CameraStatus?, Unit> {
  override fun invoke(p1: CameraStatus?) {
    receiver.setLastPlayStatus(p1)
  }
}
