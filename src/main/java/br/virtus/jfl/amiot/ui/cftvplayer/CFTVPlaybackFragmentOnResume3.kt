package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

/**
 * Função que repassa o estado de gravação e o status da câmera para
 * [CFTVPlaybackFragment.updateRecordMediaComponents].
 *
 * Esta função atualiza os componentes de mídia na interface de usuário com base no estado de gravação.
 *
 * @param isRecording O estado de gravação.
 * @param cameraStatus O status da câmera.
 */
class CFTVPlaybackFragmentOnResume3(val receiver: CFTVPlaybackFragment?) : Function2<Boolean,CameraStatus,Unit>  {
  override fun invoke(isRecording: Boolean, cameraStatus: CameraStatus) {
    // receiver must be non-null when invoked, or the !! throws. Both arguments are forwarded
    // unchanged and in the same order.
    receiver!!.updateRecordMediaComponents(isRecording, cameraStatus)
    return
  }
}
