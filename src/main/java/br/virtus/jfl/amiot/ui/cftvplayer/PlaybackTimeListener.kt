/*
 * Seeks playback when the time bar's calendar changes, then marks the fragment as playing.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

import br.virtus.jfl.amiot.ui.cftvplayer.timebar.TimeBar
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus
import br.virtus.amiot.utils.isSameSecond

import java.util.Calendar

class PlaybackTimeListener(private val fragment: CFTVPlaybackFragment) : TimeBar.OnCalendarChangeListener {
  override fun onCalendarChanged(calendar: Calendar) {

    // Skips the seek while recording, or when the on-screen time is already in the chosen second.
    if (MediaHelper.isRecording || (fragment.player?.player?.osdTime?.let { it.isSameSecond(calendar) } == true)) {
      Log.d("CFTVPlaybackFragment", "Same second")
    } else {
      fragment.playFrom(calendar)
      fragment.playInfo?.status = CameraStatus.PLAY
      fragment.updateCameraStatus(CameraStatus.PLAY)
      fragment.binding!!.optionsSpinner.setSelection(3)
    }
  }
}
