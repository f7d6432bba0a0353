/*
 * Applies one UI change to the playback fragment, chosen by a fixed action code, and is posted to
 * the UI thread or the fragment's handler by the listeners. Most branches read the binding with
 * !!, so the view must still exist when the task runs. Codes 2 and 3 work as a pair: 2 toggles the
 * player button layer and, while pendingRefresh is set, schedules a 3 that hides it again.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.view.View
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.VideoUtil
import br.virtus.amiot.utils.clearTime
import br.virtus.amiot.utils.showDefaultLoading

class UiUpdateTask(val fragment: LongsePlaybackFragment, val action: Int) :
    Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // Selects the row of the current channel within the device's child list. A null
                // device or child list selects row 0.
                fragment.binding!!.spinnerCameras
                    .setSelection(
                        fragment.getPlaybackViewModel().device?.childDevice
                            ?.indexOf(
                                fragment.getPlaybackViewModel().channel
                            )
                            ?: 0
                    )
            }

            1 -> {
                fragment.binding!!.spinnerSpeeds.setSelection(3)
            }

            2 -> {
                val bindingT = fragment.binding!!
                if (bindingT.constraintLayoutButtonPlayer.visibility == View.VISIBLE) {
                    bindingT.constraintLayoutButtonPlayer.visibility = View.INVISIBLE
                    bindingT.buttonPlayer.visibility = View.GONE
                } else {
                    if (fragment.isLandscape()) bindingT.layoutVideoRecord.visibility = View.VISIBLE
                    bindingT.constraintLayoutButtonPlayer.visibility = View.VISIBLE
                    // A null recordComponent leaves the play button as it was.
                    fragment.recordComponent?.run {
                        if (!isRecording()) {
                            bindingT.buttonPlayer.visibility = View.VISIBLE
                        }
                    }
                    if (LongsePlaybackFragment.playbackState.pendingRefresh) {
                        // Any hide that is already scheduled is cancelled first, so repeated taps
                        // restart the 3-second countdown instead of stacking hides.
                        fragment.pendingRunnable?.run { fragment.handler.removeCallbacks(this) }
                        fragment.pendingRunnable = UiUpdateTask(fragment, 3).also {
                            fragment.handler.postDelayed(it, 3000)
                        }
                    }
                }
            }

            3 -> {
                // The flag is checked again when the task fires, since it may have dropped during
                // the 3-second wait. The layer is hidden only if the play button is still shown.
                if (LongsePlaybackFragment.playbackState.pendingRefresh) {
                    fragment.binding!!.run {
                        if (buttonPlayer.visibility == View.VISIBLE) {
                            constraintLayoutButtonPlayer.visibility = View.INVISIBLE
                            buttonPlayer.visibility = View.GONE
                        }
                    }
                }
            }

            4 -> {
                fragment.binding!!.run {
                    // notFoundVideosText is nullable, so layouts without it skip this step. The
                    // controls switch to the small player only when the message was showing.
                    if (notFoundVideosText?.visibility == View.VISIBLE) {
                        notFoundVideosText?.visibility = View.GONE
                        fragment.updateControls(isSmallPlayer = true)
                    }
                }
            }

            5 -> {
                fragment.binding!!.layoutVideoRecord.visibility = View.GONE
                fragment.playbackViewModel
            }

            6 -> {
                fragment.showDefaultLoading()
            }

            7 -> {
                fragment.binding!!.timebar.setTimeShiftItems(listOf())
                // A selectedIndex of 0 means no recording is selected; FirstFrameListener then
                // skips its seek, and the error branch below shows the not-found message.
                fragment.getPlaybackViewModel().selectedIndex = 0
            }

            8 -> {
                // Shares the file in videoRecordingFile as an MP4 through a content URI.
                fragment.showShareMediaDialog(
                    VideoUtil.getShareUri(
                        fragment.requireContext(),
                        fragment.videoRecordingFile
                    ),
                    "video/mp4"
                )
            }

            9 -> {
                // Stops the player only while status slot 0 is still Loading, so a player that has
                // reached Playing is left running.
                if (LongsePlaybackFragment.playbackState.statusesFlow.value[0] == PlayerStatus.Loading) {
                    LongsePlaybackFragment.mediaPlayer?.stop()
                    fragment.showReconnectView()
                }
            }

            else -> {
                // Any code above 9 lands here and marks status slot 0 as Error.
                fragment.setPlayerStatusDelayed(0, PlayerStatus.Error)
                // With a recording selected, the error alert is shown and the button layer stays
                // visible with buttonPlayer checked. With none, the not-found message replaces the
                // controls and the time bar.
                if (fragment.getPlaybackViewModel().selectedIndex > 0) {
                    AlertUtil.showAlert(
                        fragment.requireContext(),
                        AlertUtil.AlertConfig(
                            messageResorce = R.string.longse_playback_recordings_error_425,
                            positiveButtonResource = R.string.dialog_ok,
                            cancelable = false,
                        )
                    )
                    fragment.binding!!.run {
                        constraintLayoutButtonPlayer.visibility = View.VISIBLE
                        buttonPlayer.isChecked = true
                    }
                } else {
                    fragment.binding!!.apply {
                        notFoundVideosText?.visibility = View.VISIBLE
                        constraintLayoutButtonPlayer.visibility = View.GONE
                        timebar.visibility = View.GONE
                        val calendar = fragment.getPlaybackViewModel().playbackDate!!
                        calendar.clearTime(false)
                        // setPlayCalendar receives the same calendar object that the view model
                        // holds as playbackDate.
                        timebar.setPlayCalendar(calendar)
                    }
                }
            }
        }
    }
}
