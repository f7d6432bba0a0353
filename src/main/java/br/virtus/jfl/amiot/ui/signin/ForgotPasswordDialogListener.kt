/*
 * Forwards the email from the reset-password dialog to forgotPasswordUser, run with the activity's
 * view model inside that view model's coroutine scope.
 */
package br.virtus.jfl.amiot.ui.signin

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import app.dialogs.ResetPasswordDialog

     class ForgotPasswordDialogListener(
    private val activity: SignInActivity
) : ResetPasswordDialog.EmailListener {
         override fun onEmail(email: String?) {
             val signInViewModel = activity.viewModel
             // A null email is passed on as is.
             signInViewModel.viewModelScope.launch { forgotPasswordUser(signInViewModel, email) }
         }
     }
