/*
 * Reacts to the two answers from the license agreement dialog. One clears the dialog-shown flag
 * and signs out. The other writes the signed-contract attribute to the current Cognito user in the
 * background.
 */
package br.virtus.jfl.amiot

import auth.AttributeUpdateHandler
import app.auth.CognitoSessionManager
import br.virtus.amiot.utils.AccountUtils
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import app.dialogs.LicenseAgreementDialog

class ContractAcceptListener(val activity: MainActivity, val dialog: LicenseAgreementDialog) : LicenseAgreementDialog.LicenseListener {
    override fun onAccept() {
        AccountUtils.setLicenseAgreementDialogShown(activity.applicationContext, false)
        MainActivity.signOut(activity)
    }

    override fun onDecline() {
        val callback = ContractUpdateCallback(activity, dialog)
        val atributos = CognitoUserAttributes()
        atributos.addAttribute("custom:last_signed_contract", "v1")
        val handler = AttributeUpdateHandler(callback)
        // The update runs in the background, and ContractUpdateCallback, wrapped by the handler,
        // finishes the flow.
        CognitoSessionManager.userPool.currentUser.updateAttributesInBackground(atributos, handler)
    }
}
