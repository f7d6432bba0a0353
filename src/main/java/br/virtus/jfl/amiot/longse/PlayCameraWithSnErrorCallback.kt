/*
 * Reports a failure to start playback. Code 10013 sets the shared error state directly on the
 * calling thread. Any other code is posted to the UI thread as a LongseErrorRunnable.
 */
package br.virtus.jfl.amiot.longse

import android.util.Log
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.hideLoading
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils

class PlayCameraWithSnErrorCallback(private val fragment: LongseMainFragment) : (Int, String?) -> Unit {
    override fun invoke(code: Int, message: String?) {
        Log.d("LongseMainFragment", "onError: code $code, message: $message")
        if (code == 10013)
            with(fragment) {
                hideLoading()
                // Audio is switched off before the error message is shown.
                playbackViewModel.setAudioEnabled(false)
                LongseMainFragment.ErrorState.setErrorMessage(getString(R.string.dvr_error_generic_with_code, code.toString()))
                LongseMainFragment.ErrorState.setErrorVisible(true)
            }
        else ThreadUtils.runOnUiThread(LongseErrorRunnable(fragment, code, 0))
    }
}
