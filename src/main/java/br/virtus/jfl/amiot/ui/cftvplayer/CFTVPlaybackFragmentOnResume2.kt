package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

/**
 * Função que repassa o status da câmera para [CFTVPlaybackFragment.setLastPlayStatus].
 *
 * @param cameraStatus O novo status da câmera.
 */
class CFTVPlaybackFragmentOnResume2(val receiver: CFTVPlaybackFragment?) : Function1<CameraStatus, Unit> {
  override fun invoke(cameraStatus: CameraStatus) {
    // receiver must be non-null when invoked; otherwise the !! throws a NullPointerException.
    receiver!!.setLastPlayStatus(cameraStatus)
    return
  }
}
