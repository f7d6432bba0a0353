/*
 * On the resend-code dialog's confirm, reads the email from the first input and runs resendCode in
 * the view model's coroutine scope; onResend does nothing.
 */
package br.virtus.jfl.amiot.ui.signin

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import app.dialogs.ResendCodeDialog

class ResendCodeListener(
    private val activity: SignInActivity,
) : ResendCodeDialog.ResendCodeListener {

    override fun onConfirm() {
        val userEmail = activity.binding.firstInput.text.toString()
        activity.viewModel.viewModelScope.launch { resendCode(activity.viewModel, userEmail) }
    }

    override fun onResend() {}
}
