/*
 * Reports the result of a confirmation-code resend as sign-in state events. Both outcomes first
 * emit the email-verification state. Success then shows a toast saying the code was sent. Failure
 * emits an error whose text comes from the exception, with the resend-failed string as the
 * fallback.
 */
package br.virtus.jfl.amiot.ui.signin

import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.ErrorMessageParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResendCodeVerificationCallback(
    val viewModel: SignInViewModel
) : CognitoSessionManager.VerificationCallback {

    override fun onSuccess() {
        viewModel.ioScope.launch {
            viewModel._authState.value = ShowEmailVerificationEvent
            viewModel._authState.value = ShowFeedbackToastEvent(
                viewModel.appContext.getString(R.string.confirmation_code_sent)
            )
        }
    }

    override fun onFailure(exception: Exception) {
        viewModel.ioScope.launch {
            withContext(Dispatchers.IO) {
                // This block runs on the IO dispatcher, so the events are posted rather than set
                // directly.
                viewModel._authState.postValue(ShowEmailVerificationEvent)
                viewModel._authState.postValue(
                    ErrorEvent(
                        ErrorMessageParser.parseExceptionToMessage(
                            viewModel.appContext,
                            exception,
                            viewModel.appContext.getString(R.string.cognito_resend_verification_code_failed)
                        )
                    )
                )
            }
        }
        Log.d("IOT_SignInViewModel", "onFailure:$exception")
    }
}
