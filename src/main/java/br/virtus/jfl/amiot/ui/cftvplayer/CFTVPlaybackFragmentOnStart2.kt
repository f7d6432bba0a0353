package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

/**
 * Função que repassa o estado de gravação e o status da câmera para
 * [CFTVPlaybackFragment.updateRecordMediaComponents].
 *
 * @param value O estado de gravação.
 * @param cameraStatus O status da câmera.
 */
class CFTVPlaybackFragmentOnStart2(val receiver: CFTVPlaybackFragment?) : Function2<Boolean,CameraStatus,Unit> {
  override fun invoke(value: Boolean, cameraStatus: CameraStatus) {
    // receiver must be non-null when invoked, or the !! throws. value and cameraStatus are
    // forwarded unchanged.
    receiver!!.updateRecordMediaComponents(value, cameraStatus)
    return
  }
}
