/*
 * Turns the outcomes of a forgot-password request into sign-in state events on the shared view
 * model. onCodeDelivered sets passwordEncryptionPending and opens the reset screen for the email.
 * onSuccess clears the flag and reports the reset. onFailure reads the flag to tell a failure
 * during the reset step apart from a failure to start the flow. The flag lives on the view model,
 * so it carries from one callback to the next.
 */
package br.virtus.jfl.amiot.ui.signin

import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.ErrorMessageParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.TreeMap

class SignInForgotPasswordCallback(
    val viewModel: SignInViewModel,
    val email: String
) : CognitoSessionManager.ForgotPasswordCallback {

    override fun onCodeDelivered(forgotPasswordContinuationParameters: TreeMap<*, *>) {
        Log.d("SignInViewModel", "getResetCode() called with: forgotPasswordContinuationParameters = [$forgotPasswordContinuationParameters]")
        viewModel.ioScope.launch {
            viewModel._authState.value = ShowEmailVerificationEvent
            withContext(Dispatchers.IO) { viewModel.passwordEncryptionPending = true }
            viewModel._authState.value = OpenForgotUserPasswordEvent(email)
        }
    }

    override fun onSuccess() {
        viewModel.passwordEncryptionPending = false
        viewModel.ioScope.launch {
            viewModel._authState.value = ShowPasswordResetEvent
        }

        Log.d("SignInViewModel", "onSuccess() called")
    }

    override fun onFailure(exception: java.lang.Exception) {
        viewModel.ioScope.launch {
            viewModel._authState.value = ShowEmailVerificationEvent
            // The flag is true once a code has been delivered and onSuccess has not yet cleared
            // it, so this failure is reported as a reset failure.
            if (viewModel.passwordEncryptionPending) {
                viewModel._authState.value =
                    ForgotPasswordFailureEvent(exception)
            } else {
                // A message containing "no registered" shows the not-confirmed-user text. Any
                // other message, or a null one, goes through the parser with the login-failed text
                // as the fallback.
                if (exception.message?.contains("no registered") == true) {
                    viewModel._authState.value = ErrorEvent(
                        viewModel.appContext.getString(
                            R.string.error_not_confirmed_user
                        )
                    )
                } else {
                    viewModel._authState.value = ErrorEvent(
                        ErrorMessageParser.parseExceptionToMessage(
                            viewModel.appContext,
                            exception,
                            viewModel.appContext.getString(R.string.cognito_login_failed)
                        )
                    )
                }
            }
        }
        Log.d("SignInViewModel", "onFailure() called with: exception = [$exception]")
    }
}
