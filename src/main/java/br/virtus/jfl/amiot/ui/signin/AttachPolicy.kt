/*
 * Passes the view model and credentials to SignInViewModel.loadSubscriptionDetails. If that call
 * throws, the screen gets the email-verification state and then a server-connection error, and the
 * stored user is cleared and signed out.
 */
package br.virtus.jfl.amiot.ui.signin

import android.util.Log
import br.virtus.jfl.amiot.R
import kotlinx.coroutines.launch

internal fun attachPolicy(viewModel: SignInViewModel, email: String, password: String) {
    try {
        Log.d("SignInViewModel", "attachPolicy: $email")

        SignInViewModel.loadSubscriptionDetails(viewModel, email, password)
    } catch (e: Exception) {
        Log.e("SignInViewModel", "attachPolicy: $e")
        viewModel.ioScope.launch {
            viewModel._authState.value = ShowEmailVerificationEvent
            viewModel._authState.value = ErrorEvent(
                viewModel.appContext.getString(R.string.error_server_connection)
            )
            viewModel.applicationDataProvider.clearUser()
            viewModel.applicationDataProvider.signOut()
        }
    }
}
