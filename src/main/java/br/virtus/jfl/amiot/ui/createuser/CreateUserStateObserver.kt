/*
 * Turns each CreateUserState posted by the view model into UI actions on CreateUserActivity: a
 * progress dialog for loading, hiding it, an error message, or, on success, a non-cancelable
 * dialog whose confirm button leaves the screen. Other states are ignored.
 */
package br.virtus.jfl.amiot.ui.createuser

import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.amiot.utils.AccountUtils

class CreateUserStateObserver(private val activity: CreateUserActivity, ) : Observer<CreateUserState> {

    override fun onChanged(state: CreateUserState) {
        when (state) {
            is LoadingState -> {
                // Without a code the generic please-wait hint is shown; otherwise the code's
                // string form becomes the progress text.
                if (state.code == null) {
                    activity.showLoading(activity.getString(R.string.hint_please_wait))
                } else {
                    activity.showLoading(state.code.toString())
                }

            }
            is DismissState -> {
                activity.hideLoading()
            }
            is ErrorState -> {
                activity.showError(state.message)
                activity.hideLoading()
            }
            is SuccessState -> {
                // Reads the user ID, both tokens, the selected company ID and the email from
                // stateService and writes each back through its matching setter, so the stored
                // session values stay as they were.
                val recoveredUserId = activity.viewModel.stateService.getUserId()
                val recoveredAccessToken = activity.viewModel.stateService.getAccessToken()
                val recoveredRefreshToken = activity.viewModel.stateService.getRefreshToken()
                val recoveredEmailId = activity.viewModel.stateService.getSelectedCompanyId()
                val recoveredTokenId = activity.viewModel.stateService.getEmail()

                AccountUtils.setLastUserEmail(activity.applicationContext,
                        activity.binding.etUserEmail.text.toString())
                activity.viewModel.stateService.setAccessToken(recoveredAccessToken)
                activity.viewModel.stateService.setRefreshToken(recoveredRefreshToken)
                activity.viewModel.stateService.setUserId(recoveredUserId)
                activity.viewModel.stateService.setSelectedCompanyId(recoveredEmailId)
                activity.viewModel.stateService.setEmail(recoveredTokenId)

                // The success text gets its one format argument from the phoneInput field.
                val dialogMessage = String.format(activity.getString(R.string.create_user_success),
                        activity.phoneInput.text.toString())

                val dialog: CustomErrorDialog
                dialog = CustomErrorDialog.CustomErrorDialogFactory
                        .newInstanceWithListener(activity.supportFragmentManager,
                                dialogMessage,
                                ExitDialogListener(activity))

                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                // Not cancelable, so back presses and outside taps do not close it; confirming
                // runs ExitDialogListener.
                dialog.isCancelable = false

                if (activity.fragmentManager != null) {
                    // Showing can throw, for example after the activity state is saved; the error
                    // is logged and the success dialog is skipped.
                    try {
                        dialog.show(activity.supportFragmentManager)
                    } catch (ex: Exception) {
                        Log.e(activity.logTag, "showCreateUserSuccess: ", ex)
                    }
                }
            }

            else -> {
            }
        }
    }
}
