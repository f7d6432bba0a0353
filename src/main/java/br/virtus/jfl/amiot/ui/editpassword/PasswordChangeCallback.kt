/*
 * Turns the result of a password change into the edit-password dialog fragment's next screen. On
 * success it updates biometric flags and queues a save of the new password under the account email
 * through the fragment's credential manager. It then hides loading, signs the user out and shows a
 * non-cancelable InvalidTokenDialog. On failure it chooses a dialog from the exception type, and
 * for NotAuthorizedException from its exact message text. Anything thrown while building or
 * showing a failure dialog is logged. onSuccess has no such guard and needs the fragment attached
 * for requireContext and requireActivity.
 */
package br.virtus.jfl.amiot.ui.editpassword

import android.util.Log
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.exceptions.CreateCredentialException
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.ErrorMessageParser
import br.virtus.amiot.utils.AccountUtils
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import kotlinx.coroutines.launch

class PasswordChangeCallback(
    private val fragment: EditPasswordDialogFragment,
    private val newPassword: String
) : PasswordChangeListener {

    override fun onSuccess() {
        AccountUtils.setBiometricState(AMApplication.instance, 1)
        AccountUtils.setActiveBiometricOnFirstAccess(AMApplication.instance, false)

        val viewModel = fragment.viewModel
        val context = fragment.requireContext()
        val credentialManager = fragment.credentialManager
        // The account email is read here, before clearUserDataAndSignOut below runs.
        val loggedAccount: String = AccountUtils.getAccountEmail(context)
        val request = CreatePasswordRequest(loggedAccount, newPassword)
        // Stores the new password for the logged account in the system credential manager
        viewModel.scope.launch {
            try {
                // The launch on the main-dispatcher scope is queued, so this save runs only after
                // onSuccess returns. A failure is only logged and does not affect the sign-out.
                credentialManager.createCredential(context, request)
            } catch (e: CreateCredentialException) {
                Log.e(viewModel.tag, "Failed to save password", e)
            }
        }

        Log.d(fragment.logTag, "onSuccess() called")
        fragment.hideLoading()
        // Sign-out proceeds whether or not the queued credential save later succeeds.
        AMUtils.clearUserDataAndSignOut()
        val supportFragmentManager = fragment.requireActivity().supportFragmentManager
        val dialog = InvalidTokenDialog.Factory.create(
            supportFragmentManager,
            fragment.getString(R.string.cognitoPassSuccessfullyChanged)
        )
        dialog.isCancelable = false
        dialog.setStyle(0, R.style.CustomAlertDialog)
        dialog.show(supportFragmentManager)
    }

    override fun onFailure(ex: Exception) {
        Log.d(fragment.logTag, "onFailure() called with: exception = [$ex]")
        fragment.hideLoading()
        // Parsed up front with a fallback string. Only the CustomErrorDialog branches use it; the
        // InvalidTokenDialog branches build their own text.
        val errorMessage = ErrorMessageParser.parseErrorMessage(
            fragment.context,
            ex,
            fragment.context?.getString(R.string.cognito_failed_on_change_password)
        )
        try {
            when (ex) {
                is UserNotFoundException -> {
                    // Unlike the revoked-token case, this branch shows the dialog without calling
                    // clearUserDataAndSignOut.
                    val supportFragmentManager = fragment.requireActivity().supportFragmentManager
                    val dialog = InvalidTokenDialog.Factory.create(
                        supportFragmentManager,
                        fragment.getString(R.string.cognito_user_not_found_exception) + " " + fragment.getString(
                            R.string.dialog_invalid_token
                        )
                    )
                    dialog.isCancelable = false
                    dialog.setStyle(0, R.style.CustomAlertDialog)
                    dialog.show(supportFragmentManager)
                }

                is NotAuthorizedException -> {
                    // Matching is on the exact message text. Any other NotAuthorizedException
                    // message shows no dialog, so the user only sees loading hidden.
                    when (ex.errorMessage) {
                        "Access Token has been revoked" -> {
                            // A revoked access token clears user data and signs out before the
                            // session-expired dialog appears.
                            AMUtils.clearUserDataAndSignOut()
                            val supportFragmentManager = fragment.requireActivity().supportFragmentManager
                            val dialog = InvalidTokenDialog.Factory.create(
                                supportFragmentManager,
                                fragment.requireContext().getString(R.string.error_session_expired)
                            )
                            dialog.isCancelable = false
                            dialog.setStyle(0, R.style.CustomAlertDialog)
                            dialog.show(supportFragmentManager)
                        }

                        "Incorrect username or password." -> {
                            // activity!! throws when the fragment is detached; the outer catch
                            // logs that instead of letting it propagate.
                            val dialog = CustomErrorDialog.newInstance(
                                fragment.activity!!.supportFragmentManager,
                                errorMessage
                            )
                            dialog.description =
                                fragment.getString(R.string.cognito_incorrect_password_on_changing_password)
                            dialog.isCancelable = true
                            dialog.setStyle(0, R.style.CustomAlertDialog)
                            dialog.showDialog(fragment.activity!!.supportFragmentManager)
                        }
                    }
                }

                else -> {
                    val dialog = CustomErrorDialog.newInstance(
                        fragment.activity!!.supportFragmentManager,
                        errorMessage
                    )
                    // Only a LimitExceededException gets a confirm listener, and that listener
                    // just dismisses the dialog.
                    if (ex is LimitExceededException) {
                        dialog.listener = DialogDismissListener(dialog)
                    }
                    dialog.setStyle(0, R.style.CustomAlertDialog)
                    dialog.showDialog(fragment.activity!!.supportFragmentManager)
                }
            }
        } catch (e: Exception) {
            // Any exception from building or showing a dialog ends here after logging.
            Log.e(fragment.logTag, "onShowError: ", e)
        }

    }

    /**
     * Holds the dialog it closes, so each instance serves exactly one dialog.
     */
    class DialogDismissListener(private val dialog: CustomErrorDialog) : CustomErrorDialog.ConfirmListener {
        override fun onConfirm() {
            dialog.dismiss()
        }
    }
}
