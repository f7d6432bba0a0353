/*
 * Handles the Cognito user details. It saves the sub for the account email, runs the push
 * subscription check, and makes sure custom:userAccountId is set. A blank id is replaced on
 * Cognito by applicationDataProvider.appId on first use, or by a generated id once the device id
 * was used, and AssociationCallback stores it on success. An existing id is saved directly. Then
 * the identity id is stored, and failures only log. A failure to load the details goes to
 * handleError.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log

import app.auth.CognitoSessionManager

import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.AccountUtils

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails

import org.apache.commons.lang3.StringUtils

class UserDetailsHandler(private val viewModel: HomeViewModel) :
    CognitoSessionManager.UserDetailsCallback {
    override fun details(details: CognitoUserDetails) {
        val userAccountId: String?
        val sub = details.attributes.attributes["sub"] as String?
        val context = viewModel.getContext()
        AccountUtils.saveCognitoUserName(
            context,
            AccountUtils.getAccountEmail(viewModel.getContext()),
            sub
        )
        userAccountId = details.attributes.attributes["custom:userAccountId"] as String?
        viewModel.tryToSubscribe()
        if (StringUtils.isBlank(userAccountId)) {
            val id =
                if (AccountUtils.isDeviceIdUsed(viewModel.getContext())) {
                    AMUtils.generateAppId()
                } else {
                    AccountUtils.storeUseDeviceId(viewModel.getContext())
                    viewModel.applicationDataProvider.appId
                }
            // Throws NullPointerException when the view model has no session.
            viewModel.session!!
            CognitoSessionManager.updateCognitoUserAttribute(
                "custom:userAccountId",
                id,
                AssociationCallback(viewModel, id)
            )
        } else {
            AccountUtils.saveUserAccountId(viewModel.getContext(), userAccountId)
        }
        try {
            val identityId = CognitoSessionManager.getIdentityId()
            AccountUtils.saveCognitoIdentityId(
                viewModel.getContext(),
                AccountUtils.getAccountEmail(viewModel.getContext()),
                identityId
            )
        } catch (ex: Exception) {
            Log.d("HomeViewModel", "onFailure()  ex: $ex")
        }
    }

    override fun onFailure(exception: Exception) {
        Log.e("HomeViewModel", "onFailure username.", exception)
        exception.printStackTrace()
        viewModel.handleError(exception)
    }
}
