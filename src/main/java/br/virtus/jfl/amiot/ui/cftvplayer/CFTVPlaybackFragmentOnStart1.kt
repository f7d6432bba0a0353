package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

/**
 * Função que repassa o status da câmera para [CFTVPlaybackFragment.setLastPlayStatus].
 *
 * @param value O novo status da câmera.
 */
class CFTVPlaybackFragmentOnStart1(val receiver: CFTVPlaybackFragment) : Function1<CameraStatus,Unit> {
  override fun invoke(value: CameraStatus) {
    // receiver is non-nullable here, so no null assertion is needed. value is forwarded as-is.
    receiver.setLastPlayStatus(value)
    return
  }
}
