/*
 * Handles the result of writing the Cognito user attribute. On success it stores appId as the user
 * account id; on failure it only logs the id and the exception.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log

import app.auth.CognitoSessionManager

import br.virtus.amiot.utils.AccountUtils

class AssociationCallback(private val viewModel: HomeViewModel, private val appId: String) :
    CognitoSessionManager.AttributeCallback {
    override fun onSuccess() {
        AccountUtils.saveUserAccountId(viewModel.getContext(), appId)
    }

    override fun onFailure(exception: Exception) {
        Log.d("HomeViewModel", "onFailure() called with: id = [$appId] + ex: $exception")
    }
}
