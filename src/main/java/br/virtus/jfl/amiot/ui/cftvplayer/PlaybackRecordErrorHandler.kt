package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

import br.virtus.jfl.amiot.domain.VideoRecordException

/**
 * Função invocada quando ocorre um erro na gravação.
 *
 * Esta função reseta a interface de usuário de gravação, exibe um erro caso a
 * gravação não tenha sido interrompida abruptamente e registra o erro no log.
 *
 * @param error O erro de gravação.
 */
class PlaybackRecordErrorHandler(private val fragment: CFTVPlaybackFragment?) : Function1<PlayerError, Unit> {

  override fun invoke(error: PlayerError) {
    // The record UI is reset on every error, even when the recording was stopped abruptly.
    fragment!!.resetRecordUi()
    if (!MediaHelper.isRecordingAbruptlyStopped) {
      // The error shown is built with code 0, not from error.errorCode, which only reaches the log
      // below.
      MediaHelper.showRecordingBreakError(
        VideoRecordException(0, ""),
        true,
        fragment!!.viewModel(),
        fragment!!.binding!!,
        fragment!!::setLastPlayStatus ,
        { isPlaying, status -> fragment!!.updateRecordMediaComponents(isPlaying, status) },
        fragment!!.requireContext(),
        fragment!!::setStatusPlay
      )
    }
    Log.e("CFTVPlaybackFragment", "Error on record " + error.errorCode)
    return
  }
}
