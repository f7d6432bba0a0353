/*
 * Reacts to biometric prompt outcomes on the sign-in screen by showing toasts and, on success,
 * passing the prompt's crypto object to the view model. Which view-model call runs depends on
 * viewModel.encryptionAllowed at the moment of success. Only the two lockout error codes produce
 * any feedback.
 */
package br.virtus.jfl.amiot.ui.signin

import android.widget.Toast
import androidx.biometric.BiometricPrompt
import br.virtus.jfl.amiot.R

class SignInBiometricCallback(
    private val activity: SignInActivity
) : BiometricPrompt.AuthenticationCallback() {

    /**
     * Every other error code, user cancellation included, falls through to the empty branch and
     * shows nothing.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        with(activity) {
            when (errorCode) {
                BiometricPrompt.ERROR_LOCKOUT -> {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.biometric_msg_locked),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.biometric_msg_permanent_locked),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                else -> {}
            }
        }
    }

    /**
     * The prompt reports each rejected attempt while it stays open, so this toast can appear
     * several times per prompt.
     */
    override fun onAuthenticationFailed() {
        with(activity) {
            Toast.makeText(
                applicationContext,
                getString(R.string.biometric_msg_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        with(activity) {
            when {
                // A login (startBiometricLogin) decrypts the stored credentials with the crypto
                // object; an enrolment encrypts the typed fields with it and saves them.
                viewModel.encryptionAllowed -> {

                    viewModel.decryptCredentials(result.cryptoObject)
                }

                else -> {
                    // Credentials joined as "password/----/email"
                    val plainText = StringBuilder()
                        .append(binding.secondInput.text)
                        .append("/----/").append(binding.firstInput.text)
                        .toString()
                    viewModel.saveBiometricCredentials(result.cryptoObject, plainText)
                }
            }
            // The success toast shows on both branches, right after the view-model call returns.
            Toast.makeText(
                applicationContext,
                getString(R.string.biometric_msg_success),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
