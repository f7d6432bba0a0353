/*
 * Checks each splash state against the stored biometric option before passing it to
 * SplashActivity.processStatus. Options 1 and 2 pass every state straight through. Option 3 shows
 * the biometric prompt for a places redirect when the device can authenticate. It sends everything
 * to login when the device cannot, and otherwise passes the state on. Any other option value
 * leaves the state unhandled.
 */
package br.virtus.jfl.amiot.ui.splash

import android.util.Log
import androidx.biometric.BiometricManager
import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.AMApplication
import android.security.keystore.KeyPermanentlyInvalidatedException

class StateObserver (private val activity: SplashActivity) : Observer<SplashState> {
        override fun onChanged(state: SplashState) {
            val biometricState = activity.viewModel.biometricOption

            if(biometricState == 1){
                activity.processStatus(state)
            }else if(biometricState == 2){
                activity.processStatus(state)
            }else if(biometricState == 3) {
                // This option asks for biometric authentication before opening the places screen.
                val manager = BiometricManager.from(AMApplication.applicationContext())
                // When the prompt is shown, the redirect comes later from BiometricAuthCallback,
                // not from processStatus.
                if (state == RedirectToMyPlacesState && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                    try {
                        activity.biometricPrompt.authenticate(
                            activity.promptInfo
                        )
                    } catch (ex: KeyPermanentlyInvalidatedException) {
                        Log.d(
                            "SplashActivity",
                            "initOpenBiometricsPrompt KeyPermanentlyInvalidatedException:" +
                                    ex.message
                        )
                    }
                } else if (manager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                    // With option 3 and no usable biometrics, even IdleState turns into an
                    // immediate login redirect, skipping the two-second delay.
                    activity.processStatus(RedirectToLoginState)
                } else {
                    activity.processStatus(state)
                }
            }
        }
}
