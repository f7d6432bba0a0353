/*
 * Error callback for the camera lookup that logs the failure and then either shows an inline error
 * or hands the code to LongseErrorRunnable on the UI thread.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.util.Log

import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.hideLoading

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils

import br.virtus.jfl.amiot.longse.LongseErrorRunnable

internal class PlayCameraWithSnErrorCallback(
    val fragment: LongsePlaybackFragment
) : (Int, String?) -> Unit {
    override fun invoke(code: Int, message: String?) {
        Log.d(
            "LongsePlaybackFragment", "onError: code $code, message: $message"
        )
        // For 10013 the loading indicator is hidden and the generic message is shown with the code
        // in it, and no runnable is posted.
        if (code == 10013) {
            fragment.hideLoading()

            LongsePlaybackFragment.run {
                setErrorMessage(fragment.getString(
                    R.string.dvr_error_generic_with_code,
                    "$code"
                ))
                setErrorVisible(true)
            }
        } else {
            // A 402 clears the stored error before the runnable is posted.
            if (code == 402 || code == 10013) {
                LongsePlaybackFragment.run {
                    clearError()
                }
            }

            ThreadUtils.runOnUiThread(
                LongseErrorRunnable(
                    fragment,
                    code,
                    2
                )
            )
        }
    }
}
