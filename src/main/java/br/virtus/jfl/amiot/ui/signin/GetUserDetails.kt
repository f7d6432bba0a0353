/*
 * Marks the first-time check as done if it is still pending. It then asks the session manager for
 * the current user's details, which SignInUserDetailsCallback receives together with the email and
 * password.
 */
package br.virtus.jfl.amiot.ui.signin

import app.auth.CognitoSessionManager

import android.util.Log

internal fun getUserDetails(
    viewModel: SignInViewModel,
    email: String,
    password: String
) {
    Log.d("SignInViewModel", "getUserDetails: $email")
    if (viewModel.applicationDataProvider.isFirstTimeCheck) {
        viewModel.applicationDataProvider.setFirstTimeChecked()
    }
    CognitoSessionManager.getUserDetails(
        SignInUserDetailsCallback(
            viewModel,
            email,
            password
        )
    )
}
