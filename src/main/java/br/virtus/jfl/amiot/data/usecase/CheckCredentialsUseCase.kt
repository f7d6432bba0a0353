/*
 * Checks whether the current Cognito session can still fetch the user's details, and reports the
 * answer through a listener or a Boolean callback. The listener form adapts
 * CognitoSessionManager's details callback to UserDetailsListener. The Boolean form wraps the
 * listener form. A failure reported by the callback and one thrown by the call itself both end in
 * onFailure.
 */
package br.virtus.jfl.amiot.data.usecase

import android.util.Log
import app.auth.CognitoSessionManager
import app.auth.UserDetailsListener
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails

class CheckCredentialsUseCase(
    private val cognitoManager: CognitoSessionManager,
) {

    fun perform(callback: UserDetailsListener) {
        try {
            val userDetailsCallback = object : CognitoSessionManager.UserDetailsCallback {
                override fun details(details: CognitoUserDetails) {
                    callback.onSuccess(details)
                }

                override fun onFailure(exception: Exception) {
                    Log.e(
                        "DeleteUserViewModel",
                        "checkCredentials onFailure: ",
                        exception
                    )
                    callback.onFailure(exception)
                }
            }
            // The result arrives through userDetailsCallback, not as a return value.
            CognitoSessionManager.getUserDetails(userDetailsCallback)
        } catch (exception: Exception) {
            Log.e(
                "DeleteUserViewModel",
                "checkCredentials: ",
                exception
            )
            // A throw from getUserDetails still reaches the caller as onFailure, so the listener
            // hears back on both paths.
            callback.onFailure(exception)
        }
    }

    /**
     * Reports only whether the stored credentials still give the user's details.
     */
    fun perform(onResult: (Boolean) -> Unit) {
        // Maps success to true and any failure to false, so the details and the exception are not
        // passed on.
        perform(object : UserDetailsListener {
            override fun onSuccess(userDetails: CognitoUserDetails) = onResult(true)

            override fun onFailure(e: Exception) = onResult(false)
        })
    }

}
