/*
 * Handles the two buttons of the license agreement dialog shown while creating a user, reading
 * form fields and shared state straight from CreateUserActivity.
 */
package br.virtus.jfl.amiot.ui.createuser

import android.view.View
import app.dialogs.LicenseAgreementDialog
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.BitmapUtils
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.AccountUtils

class ConfirmDialogListener(private val activity: CreateUserActivity, addedDialog: View,
                            private val dialog: LicenseAgreementDialog) : LicenseAgreementDialog.LicenseListener {

    override fun onAccept() {
        // Accepting only clears the dialog-shown flag and closes the dialog; no user is created on
        // this path.
        AccountUtils.setLicenseAgreementDialogShown(activity.appContext, false)
        dialog.dismiss()
    }

    override fun onDecline() {
        // Records the agreement against the email currently typed, then clears the shown flag.
        AccountUtils.setLicenseAgreementAccepted(activity.appContext, activity.binding.etUserEmail.text.toString())
        AccountUtils.setLicenseAgreementDialogShown(activity.appContext, false)
        // A missing profile photo is replaced by default JPEG bytes, so createUser gets an image
        // even when the user picked none.
        if (activity.profileImageBytes == null) {
            activity.profileImageBytes = BitmapUtils.getDefaultJpegBytes()
        }
        when {
            NetworkUtils.isNetworkAvailable() ->
                activity.viewModel.createUser(activity.binding.etUserName.text.toString().trim { it <= ' ' },
                activity.binding.etUserEmail.text.toString(),
                activity.binding.etUserPassword.text.toString(),
                activity.profileImageBytes)
            else -> activity.showError(activity.getString(R.string.error_no_internet_connection))

        }
    }

}
