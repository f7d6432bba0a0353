/*
 * Runs one deferred UI step on a LongsePlaybackFragment, chosen by the action code, and is posted
 * through the fragment's handler. Some steps chain: 2 posts 8 after five seconds, 4 posts 10 after
 * three seconds, and 10 posts a UiUpdateTask. Steps that use binding!! need the fragment's view to
 * still exist, or they throw.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.view.View
import androidx.core.view.isGone
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.amiot.utils.hideLoading

class PlaybackActionRunnable(
    private val fragment: LongsePlaybackFragment,
    private val action: Int
) : Runnable {

    override fun run() {
        with(fragment) {
            when (action) {
                // Index 3 of the speed list is the selection used here and in actions 1 and 6.
                0 -> binding!!.spinnerSpeeds.setSelection(3)
                1 -> {
                    // Loads the cameras, then fills the speed spinner from
                    // R.array.speeds_available, selects index 3 and enables every speed control;
                    // the fragment receives item selections.
                    loadCameras()
                    val speeds = requireContext().resources.getStringArray(R.array.speeds_available)
                    val speedAdapter = DropDownAdapter(
                        R.layout.spinner_playback_dvr_selected,
                        speeds,
                        requireContext()
                    ).apply {
                        setDropDownViewResource(R.layout.spinner_playback_dvr)
                    }
                    binding!!.spinnerSpeeds.apply {
                        adapter = speedAdapter
                        onItemSelectedListener = fragment
                        setSelection(3)
                    }
                    binding!!.constraintLayoutSpeed.isClickable = true
                    binding!!.buttonSpeed.isEnabled = true
                    binding!!.spinnerSpeeds.isEnabled = true
                    binding!!.speedArrow?.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24_blue)
                }
                2 -> {
                    // Replays only once the fragment is initialized; unless pendingSpeed is 276,
                    // action 8 checks five seconds later whether playback is still loading.
                    if (initialized) {
                        LongsePlaybackFragment.mediaPlayer?.rePlay()
                        if (pendingSpeed != 276) {
                            handler.postDelayed(PlaybackActionRunnable(this, 8), 5000L)
                        }
                    }
                }
                3 -> hideLoading()
                4 -> {
                    // Stops the player, then action 10 restarts it three seconds later.
                    LongsePlaybackFragment.mediaPlayer?.stop()
                    handler.postDelayed(PlaybackActionRunnable(this, 10), 3000L)
                }
                5 -> showReconnectView()
                6 -> binding!!.spinnerSpeeds.setSelection(3)
                7 -> {
                    // Hides the reconnect view, turns audio back on and clears the loading
                    // indicator.
                    binding!!.reconnectView.isGone = true
                    getPlaybackViewModel().setAudioEnabled(true)
                    hideLoading()
                }
                8 -> {
                    val playbackState = LongsePlaybackFragment.playbackState
                    // Only status slot 0 is checked; if it is still Loading, the player is paused
                    // and, unless the reconnect view is visible, a generic error with code 276 is
                    // shown.
                    if (playbackState.statusesFlow.value[0] == PlayerStatus.Loading) {
                        playbackState.pendingRefresh = false
                        LongsePlaybackFragment.mediaPlayer?.pause()
                        if (binding!!.reconnectView.visibility != View.VISIBLE) {
                            val message = getString(R.string.dvr_error_generic_with_code, "276")
                            LongsePlaybackFragment.setErrorMessage(message)
                            LongsePlaybackFragment.setErrorVisible(true)
                        }
                    }
                }
                9 -> binding!!.toggleRecordVideo.isChecked = false
                10 -> {
                    // Restarts at playbackStartTime, marks slot 0 as Loading, schedules
                    // UiUpdateTask 9 in five seconds and clears any shown error.
                    LongsePlaybackFragment.mediaPlayer?.start(playbackStartTime)
                    setPlayerStatusDelayed(0, PlayerStatus.Loading)
                    handler.postDelayed(UiUpdateTask(this, 9), 5000L)
                    LongsePlaybackFragment.clearError()
                }
                else -> showReconnectView()
            }
        }
    }
}
