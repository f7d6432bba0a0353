/*
 * Starts the forgot-password flow for an email. A null or empty email ends with a login-failed
 * error. Otherwise a loading event is shown and the user pool request starts, with a
 * SignInForgotPasswordCallback reporting the outcome.
 */
package br.virtus.jfl.amiot.ui.signin

import android.util.Log
import app.auth.CognitoSessionManager
import app.auth.ForgotPasswordAdapter
import br.virtus.jfl.amiot.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun forgotPasswordUser(viewModel: SignInViewModel, email: String?) {
    if (email == null || email.isEmpty()) {
        viewModel._authState.value = ErrorEvent(
            viewModel.appContext.getString(R.string.cognito_login_failed)
        )
        return
    }

    withContext(Dispatchers.IO) {
        Log.d("SignInViewModel", "forgotPasswordUser() called with: email = [$email]")
        // The state is set on the main dispatcher because the surrounding block runs on IO.
        withContext(Dispatchers.Main) { viewModel._authState.value = LoadingEvent(null) }
        CognitoSessionManager.userPool.getUser(email)
            .forgotPasswordInBackground(
                ForgotPasswordAdapter(
                    viewModel.cognitoManager,
                    SignInForgotPasswordCallback(viewModel, email)
                )
            )
    }
}
