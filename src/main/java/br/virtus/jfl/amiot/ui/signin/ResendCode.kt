/*
 * Shows a loading state, then requests a new confirmation code on the IO dispatcher.
 * ResendCodeVerificationCallback reports whether the code was sent.
 */
package br.virtus.jfl.amiot.ui.signin

import app.auth.VerificationAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resendCode(
    viewModel: SignInViewModel,
    email: String
) {
    viewModel._authState.value = LoadingEvent(null)

    withContext(Dispatchers.IO) {
        viewModel.cognitoManager.getCognitoUser(email)
            .resendConfirmationCodeInBackground(
                VerificationAdapter(ResendCodeVerificationCallback(viewModel))
            )
    }
}
