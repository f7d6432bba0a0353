/*
 * Turns biometric prompt outcomes into navigation on the owning SplashActivity, with short toasts
 * as feedback. Every error ends on the login screen. The two lockout codes show their own message
 * first. A single failed match only shows a toast and does not navigate. A success opens the
 * places screen and then shows its toast.
 */
package br.virtus.jfl.amiot.ui.splash

import android.widget.Toast
import androidx.biometric.BiometricPrompt
import br.virtus.jfl.amiot.R

class BiometricAuthCallback(private val activity: SplashActivity) :
    BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        when (errorCode) {
            BiometricPrompt.ERROR_LOCKOUT ->
                Toast.makeText(
                    activity.applicationContext,
                    activity.getString(R.string.biometric_msg_locked),
                    Toast.LENGTH_SHORT
                ).show()
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT ->
                Toast.makeText(
                    activity.applicationContext,
                    activity.getString(R.string.biometric_msg_permanent_locked),
                    Toast.LENGTH_SHORT
                ).show()
        }

        // This runs for every error code, not only the two lockouts, so cancelling the prompt also
        // ends in sign-out and the login screen.
        activity.redirectToLogin()
    }

    override fun onAuthenticationFailed() {
        Toast.makeText(
            activity.applicationContext, activity.getString(R.string.biometric_msg_failed),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        activity.redirectToMyPlaces()
        Toast.makeText(
            activity.applicationContext,
            activity.getString(R.string.biometric_msg_success),
            Toast.LENGTH_SHORT
        ).show()
    }
}
