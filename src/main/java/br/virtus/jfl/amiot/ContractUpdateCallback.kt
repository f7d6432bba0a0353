/*
 * Finishes the background attribute update. On success it stores the acceptance under the current
 * user id, dismisses the dialog and tells MainActivity. On failure it clears the dialog-shown flag
 * and signs out.
 */
package br.virtus.jfl.amiot

import app.auth.CognitoSessionManager
import br.virtus.amiot.utils.AccountUtils
import app.dialogs.LicenseAgreementDialog

class ContractUpdateCallback(val activity: MainActivity, val dialog: LicenseAgreementDialog) : CognitoSessionManager.AttributeUpdateCallback {
    override fun onSuccess() {
        AccountUtils.setLicenseAgreementAccepted(activity.applicationContext, CognitoSessionManager.currentUserId())
        dialog.dismiss()
        activity.onContractAccepted()
    }

    override fun onFailure(e: Exception?) {
        AccountUtils.setLicenseAgreementDialogShown(activity.applicationContext, false)
        MainActivity.signOut(activity)
    }
}
