package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

import com.videogo.openapi.EZConstants

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Função chamada para definir a velocidade de reprodução de um player.
 *
 * @param speedSelected A velocidade de reprodução selecionada.
 */
suspend fun CFTVPlaybackFragment.onSpeedSelected(speedSelected: String) {
  // All player calls run on the Dispatchers.Default context. With no ezvizPlayer, the call returns
  // without changing anything.
  withContext(Dispatchers.Default) {
    var player = this@onSpeedSelected.player
    if (player == null) {
      return@withContext
    }
    // An unrecognized label keeps the 1x rate. For example, "3x" sets rate 1 and, through else, an
    // interval of 1.
    var rate: EZConstants.EZPlaybackRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1
    when (speedSelected) {
      "1x" -> rate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1
      "2x" -> rate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2
      "4x" -> rate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4
      "8x" -> rate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8
      "1/2x" -> rate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2_1
      "1/4x" -> rate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4_1
      "1/8x" -> rate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8_1
    }
    try {
      // Slowed speeds update the time by the rate's divisor; 1x and the fast speeds each second
      // (the update re-posts itself after this many seconds, so it must stay positive)
      player!!.timeUpdateInterval = when (rate) {
        EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2_1 -> 2L
        EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4_1 -> 4L
        EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8_1 -> 8L
        EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_16_1 -> 16L
        else -> 1L
      }
      // The interval is set before the rate. An exception from either is logged and not rethrown.
      player!!.player.setPlaybackRate(rate)
    } catch (e: Exception) {
      e.printStackTrace()
      Log.e("a1", "error trying to set playback speed: " + e.message)
    }
  }
}
