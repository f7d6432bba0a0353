/*
 * Runs after a player error and turns the error code into what the user sees; mode picks the
 * target: 0 the live LongseMainFragment, 1 a reload check on that fragment, and any other value
 * LongsePlaybackFragment. Mode 0 and the playback mode follow one pattern. They end a pending
 * load, or, when several cameras are shown, collect codes until every camera has reported, or else
 * map a single code to a localized message. Message text and visibility go through static error
 * holders reached by class name, so every instance of those fragments shares them.
 */
package br.virtus.jfl.amiot.longse

import androidx.fragment.app.Fragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.longse.tabs.playback.LongsePlaybackFragment
import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode
import br.virtus.amiot.utils.hideLoading

/**
 * fragment is cast to LongseMainFragment in modes 0 and 1 and to LongsePlaybackFragment otherwise,
 * so a fragment of the wrong type throws ClassCastException.
 */
class LongseErrorRunnable(val fragment: Fragment, val errorCode: Int, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val fragment = this.fragment as LongseMainFragment
                val playError = this.errorCode

                // With audioEnabled true and DVR mode off, the error just ends loading.
                // LongsePlayerErrorListener clears audioEnabled on 402 before posting this, so a
                // 402 never takes this branch.
                if (fragment.longseViewModel.audioEnabled.value && !fragment.longseViewModel.dvrMode) {
                    fragment.hideLoading()
                    fragment.onLoadingError()
                } else if (fragment.cameraCredentials.size > 1) {
                    // Each call appends to the shared message: the first error adds the generic
                    // text and later ones add ", code"; errors 415 then 416 give the generic text
                    // followed by ", 416".
                    LongseMainFragment.ErrorState.setErrorMessage("${LongseMainFragment.ErrorState.getErrorMessage()}${if (LongseMainFragment.ErrorState.getErrorMessage().isBlank()) fragment.getString(R.string.longse_generic_error) else ", $playError"}")
                    val channelNames = fragment.longseViewModel.channelNames
                    if (channelNames != null) {
                        // Slots hold the codes written by LongsePlayerErrorListener. Once the
                        // count of filled slots equals the camera count, every camera has failed,
                        // and the appended text is replaced by one message listing all codes, such
                        // as "415, 416", which is then shown.
                        val completedNames = channelNames.filter { it != "" }
                        if (completedNames.size == fragment.cameraCredentials.size) {
                            val errorCodesString = completedNames.joinTo(StringBuilder(), separator = ", ").toString()
                            LongseMainFragment.ErrorState.setErrorMessage(fragment.getString(R.string.longse_generic_error, errorCodesString))
                            LongseMainFragment.ErrorState.setErrorVisible(true)
                        }
                    }
                } else {
                    try {
                        // With one camera, each known code gets its own string and any other code
                        // gets the generic text with the number; the chosen string becomes the
                        // shared message.
                        when (playError) {
                            400 -> {
                                fragment.getString(R.string.longse_device_offline_error_400)
                            }
                            401 -> {
                                fragment.getString(R.string.longse_session_creation_failed_error_401)
                            }
                            402 -> {
                                fragment.getString(R.string.ERROR_402)
                            }
                            415 -> {
                                fragment.getString(R.string.longse_failed_to_open_video_stream_error_415)
                            }
                            416 -> {
                                fragment.getString(R.string.longse_request_timeout_error_416)
                            }
                            437 -> {
                                fragment.getString(R.string.longse_request_timeout_error_437)
                            }
                            438 -> {
                                fragment.getString(R.string.longse_setup_failed_error_438)
                            }
                            439 -> {
                                fragment.getString(R.string.longse_currently_not_supported_error_439)
                            }
                            603 -> {
                                fragment.getString(R.string.longse_failed_to_push_error_603)
                            }
                            else -> {
                                fragment.getString(R.string.dvr_error_generic_with_code, playError.toString())
                            }
                        }.also {
                            LongseMainFragment.ErrorState.setErrorMessage(it)
                        }

                        // In DVR mode the fragment handles the error through onDvrError and the
                        // message is not made visible; 402 is the exception and is always shown.
                        if (fragment.longseViewModel.dvrMode && playError != 402) {
                            fragment.onDvrError(playError)
                        } else {
                            LongseMainFragment.ErrorState.setErrorVisible(true)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            1 -> {
                val fragment = this.fragment as LongseMainFragment
                // Mode 1 compares errorCode with playbackTime2 and calls reloadPlayer with it only
                // when audioState is true, the two match and cameraList holds OneByOne.
                if (fragment.longseViewModel.audioState.value && this.errorCode == fragment.longseViewModel.playbackTime2.value) {
                    if (fragment.longseViewModel.cameraList.value == VideoGridMode.OneByOne) {
                        fragment.reloadPlayer(this.errorCode)
                    }
                }
            }
            else -> {
                fragment as LongsePlaybackFragment
                // Playback version of mode 0: it checks the static loading flag instead of
                // audioEnabled and counts the fragment's cameraNames instead of channelNames.
                if (LongsePlaybackFragment.loading.value) {
                    fragment.hideLoading()
                    fragment.onLoadingError()
                } else if (fragment.cameraCredentials.size > 1) {
                    LongsePlaybackFragment.setErrorMessage("${LongsePlaybackFragment.getErrorMessage()}${if (LongsePlaybackFragment.getErrorMessage().isBlank()) fragment.getString(R.string.longse_generic_error) else ", $errorCode"}")
                    val cameraNames = fragment.cameraNames
                    if (cameraNames != null) {
                        val completedNames = cameraNames.filter { it != "" }
                        if (completedNames.size == fragment.cameraCredentials.size) {
                            val errorCodesString = completedNames.joinTo(StringBuilder(), separator = ", ").toString()
                            LongsePlaybackFragment.setErrorMessage(fragment.getString(R.string.longse_generic_error, errorCodesString))
                            LongsePlaybackFragment.setErrorVisible(true)
                        }
                    }
                } else {
                    when (errorCode) {
                        400 -> {
                            fragment.getString(R.string.longse_device_offline_error_400)
                        }
                        401 -> {
                            fragment.getString(R.string.longse_session_creation_failed_error_401)
                        }
                        402 -> {
                            fragment.getString(R.string.ERROR_402)
                        }
                        415 -> {
                            fragment.getString(R.string.longse_failed_to_open_video_stream_error_415)
                        }
                        416 -> {
                            fragment.getString(R.string.longse_request_timeout_error_416)
                        }
                        437 -> {
                            fragment.getString(R.string.longse_request_timeout_error_437)
                        }
                        438 -> {
                            fragment.getString(R.string.longse_setup_failed_error_438)
                        }
                        439 -> {
                            fragment.getString(R.string.longse_currently_not_supported_error_439)
                        }
                        603 -> {
                            fragment.getString(R.string.longse_failed_to_push_error_603)
                        }
                        else -> {
                            fragment.getString(R.string.dvr_error_generic_with_code, errorCode.toString())
                        }
                    }.also {
                        LongsePlaybackFragment.setErrorMessage(it)
                        LongsePlaybackFragment.setErrorVisible(true)
                    }
                }
            }
        }
    }
}
