package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.net.Uri
import android.util.Log


import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.AlertUtil

import kotlinx.coroutines.launch

/**
 * Função invocada quando um evento é recebido.
 *
 * Dependendo do tipo de evento, diferentes ações são realizadas:
 *
 * - [RecordStart]: Loga o tempo de início da gravação e atualiza flags de background.
 * - [RecordStop]: Loga o encerramento da gravação, exibe um dialog de progresso e lança uma
 * coroutine para converter o vídeo; se a gravação foi interrompida abruptamente, apenas
 * reseta a interface de gravação.
 * - Qualquer outro evento: Loga um erro de "Wrong value".
 *
 * @param event O evento recebido.
 */
class PlaybackRecordEventHandler(private val fragment: CFTVPlaybackFragment?) : Function1<PlayerAction, Unit> {
  /**
   * Only RecordStart and RecordStop are handled; any other PlayerAction is logged as an error and
   * otherwise ignored.
   */
  override fun invoke(event: PlayerAction) {
    when (event) {
      is RecordStart -> {
        Log.d("CFTVPlaybackFragment", "Record started at " + event.startedAt)
        Log.d("CFTVPlaybackFragment", "buttonAudioFlow EVENT RecordStart " + event)
        // b is cleared before a is set, and both values are logged right after so the background
        // state can be read in the log.
        RecordingFlags.wasInBackground = false
        RecordingFlags.firstRun = true
        Log.d(
          "BackgroundListener",
          "FIRST_RUN: " + RecordingFlags.firstRun + " WAS_IN_BACK: " + RecordingFlags.wasInBackground
        )
      }
      is RecordStop -> {
        MediaHelper.logPlaybackState(
          "onRecordVideoStop",
          event.toString(),
          fragment!!.recordComponent,
          fragment!!.selectedIndex,
          fragment!!.screenshotComponent,
          fragment!!.playInfo
        )
        Log.d("CFTVPlaybackFragment", "buttonAudioFlow - onRecordVideoStop " + event)
        // If the recording was stopped abruptly, no progress dialog is shown and no conversion
        // runs; only the record UI is reset.
        if (!MediaHelper.isRecordingAbruptlyStopped) {
          val context: Context = fragment!!.requireContext()
          fragment!!.progressDialog =
            AlertUtil.createProgressDialog(
              context,
              fragment!!.getString(R.string.processing_video_loading_message)
            )
          // The dialog is shown before the conversion is launched, so it is already visible while
          // the video is converted.
          fragment!!.progressDialog?.show()
          val videoUri: Uri = Uri.parse(event.videoPath)
          fragment!!.convertVideo(videoUri)
        } else {
          fragment!!.resetRecordUi()
        }
      }
      else -> Log.e("CFTVPlaybackFragment", "Wrong value")
    }
    return
  }
}
