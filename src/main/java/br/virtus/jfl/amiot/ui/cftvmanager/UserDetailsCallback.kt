/*
 * Receives the result of the credential check. On failure it hands the exception to
 * RevokeTokenUserAction. On success it launches EditDvrAction in the view model scope and passes
 * deviceName as validatedName.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import app.auth.UserDetailsListener
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails
import com.xc.p2pVideo.NativeMediaPlayer
import kotlinx.coroutines.launch

internal class UserDetailsCallback(
    private val viewModel: EditCFTVViewModel,
    private val deviceName: String,
) : UserDetailsListener {
    override fun onFailure(exception: Exception?) {
        viewModel.scope.launch { RevokeTokenUserAction(viewModel, exception).run() }
    }

    override fun onSuccess(details: CognitoUserDetails) {
        // The edit is launched asynchronously, so the session cleanup below may run before the
        // edit finishes.
        viewModel.scope.launch { EditDvrAction(viewModel,deviceName).run() }
        // Longse devices also drop their native P2P sessions
        if (viewModel.messageError.value?.lowercase() == "Longse".lowercase()) {
            // Nothing is deleted when deviceNameError is null.
            viewModel.deviceNameError.value?.apply {
                NativeMediaPlayer.JniDeleteDevSession(this)
                NativeMediaPlayer.JniDeleteDevLocalSession(this)
            }
        }
    }
}
