/*
 * Dispatches a sign-in screen button press by its action code. Code 0 signs in with the typed
 * email and password. Code 1 chooses between biometric login and enrollment. Code 2 marks the view
 * model as encrypting and then enrolls or logs in. Any other code opens the main activity. Both
 * biometric branches check for a cypher in the activity's shared preferences and read the view
 * model's isBiometricConfigured flag.
 */
package br.virtus.jfl.amiot.ui.signin

import android.content.Context
import android.view.View

class SignInButtonClickListener(
    private val activity: SignInActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(activity) {
            when (action) {
                // Sign in with typed credentials
                0 -> {
                    // Both fields are read as text at click time, and empty values are passed on
                    // without any check.
                    val email = binding.firstInput.text.toString()
                    val password = binding.secondInput.text.toString()
                    viewModel.signIn(email, password)
                }

                // Biometric login
                1 -> {
                    // Prompt info is rebuilt with createPromptInfo(false) on each press, before
                    // either biometric path starts.
                    promptInfo = createPromptInfo(false)

                    // Check if cypher has already been stored.
                    val cypher = application.getSharedPreferences(
                        cypherInstanceKey,
                        Context.MODE_PRIVATE
                    ).getString(cypherPassKey, null)
                    val biometricConfigured = viewModel.isBiometricConfigured

                    // If cypher is stored and biometric is configured, log in.
                    // Otherwise, user needs to enroll for biometric first.
                    if (cypher == null || !biometricConfigured) {
                        startBiometricEnrollment()
                    } else {
                        startBiometricLogin()
                    }
                }

                // Biometric enroll
                2 -> {
                    // isEncrypting is set before the checks, so it stays true even when neither
                    // branch below runs.
                    viewModel.isEncrypting = true
                    val cypher = application.getSharedPreferences(
                        cypherInstanceKey,
                        Context.MODE_PRIVATE
                    ).getString(cypherPassKey, null)
                    val biometricConfigured = viewModel.isBiometricConfigured
                    // The static isEncryptWhenChangingPassword flag takes priority: when it is
                    // set, enrollment starts even if a cypher is stored. When it is off and the
                    // cypher or the configuration is missing, the press only sets isEncrypting.
                    if (SignInViewModel.isEncryptWhenChangingPassword) {
                        startBiometricEnrollment()
                    } else if (cypher != null && biometricConfigured) {
                        startBiometricLogin()
                    }
                }

                else -> {
                    // Any action code other than 0, 1 or 2 goes straight to the main activity.
                    goToMainActivity()
                }
            }
        }
    }
}
