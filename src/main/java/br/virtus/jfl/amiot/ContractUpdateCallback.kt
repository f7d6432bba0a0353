package br.virtus.jfl.amiot

import app.auth.CognitoSessionManager
import br.virtus.amiot.utils.PreferencesManager
import app.dialogs.LicenseAgreementDialog

class ContractUpdateCallback(val activity: MainActivity, val dialog: LicenseAgreementDialog) : CognitoSessionManager.AttributeUpdateCallback {
    override fun onSuccess() {
        PreferencesManager.setLicenseAgreementAccepted(activity.applicationContext, CognitoSessionManager.currentUserId())
        dialog.dismiss()
        activity.onContractAccepted()
    }

    override fun onFailure(e: Exception?) {
        PreferencesManager.setLicenseAgreementDialogShown(activity.applicationContext, false)
        MainActivity.signOut(activity)
    }
}
