/*
 * Stores the given user id in the view model's application data provider once the attribute call
 * succeeds; a failure is only logged.
 */
package br.virtus.jfl.amiot.ui.signin

import android.util.Log
import app.auth.CognitoSessionManager

class SetUserIdCallback(
    private val viewModel: SignInViewModel,
    private val userId: String?
) : CognitoSessionManager.AttributeCallback {

    override fun onFailure(exception: Exception) {
        Log.d("SignInViewModel", "onFailure() called with: id = [$userId] + ex: $exception")
    }

    override fun onSuccess() {
        // A null id is stored as an empty string.
        viewModel.applicationDataProvider.setUserId(userId.orEmpty())
    }
}
