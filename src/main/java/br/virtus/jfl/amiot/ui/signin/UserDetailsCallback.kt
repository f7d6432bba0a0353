/*
 * Receives the signed-in user's account details and spreads them into local state and follow-up
 * work. details copies the name, subject, account ids, contract date and an app-version flag into
 * applicationDataProvider. When the account has no user id, it picks one and writes it back. It
 * then launches the local user save, the device-session invalidation, an identity-id read and a
 * subscription lookup as coroutines and does not wait for them. onFailure emits the
 * email-verification state, then a wrong-clock or connection error.
 */
package br.virtus.jfl.amiot.ui.signin

import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.amiot.utils.AccountUtils
import br.virtus.jfl.amiot.R
import androidx.lifecycle.viewModelScope
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.util.StringUtils
import com.instacart.library.truetime.TrueTime
import kotlinx.coroutines.launch
import java.util.Date
import br.virtus.jfl.amiot.data.extensions.grabStackTrace

class SignInUserDetailsCallback(
    val viewModel: SignInViewModel,
    val email: String,
    val password: String
) : CognitoSessionManager.UserDetailsCallback {
    override fun details(cognitoUserDetails: CognitoUserDetails) {
        viewModel.applicationDataProvider.apply {
            activeAccountEmail = email
            // A missing name or sub attribute is stored as an empty string.
            activeAccountName = cognitoUserDetails.attributes.attributes["name"] ?: ""
            cognitoUserName = cognitoUserDetails.attributes.attributes["sub"] ?: ""
        }

        viewModel.applicationDataProvider.cognitoUserName =
            cognitoUserDetails.attributes.attributes["sub"] ?: ""
        var userId = cognitoUserDetails.attributes.attributes["custom:userAccountId"]
        // A blank or absent custom:userAccountId gets an id picked on the device, which is written
        // back to the user pool; SetUserIdCallback handles the result of that write. The app id is
        // used while the device id is still unused, and it is then marked used. Once it is marked,
        // later accounts get a generated id.
        if (StringUtils.isBlank(userId)) {
            // create an id for the user
            val newId = if (AccountUtils.isDeviceIdUsed(viewModel.appContext)) {
                viewModel.applicationDataProvider.generateNewId()
            } else {
                viewModel.applicationDataProvider.setDeviceIdUsed()
                viewModel.applicationDataProvider.appId
            }
            userId = newId
            CognitoSessionManager.updateCognitoUserAttribute(
                "custom:userAccountId",
                userId,
                SetUserIdCallback(
                    viewModel,
                    userId
                )
            )
        } else {
            viewModel.applicationDataProvider.setUserId(userId!!)
        }

        // Reading the identity id can throw or yield null. Either case is only logged, so details
        // goes on and no identity id is stored.
        viewModel.defaultScope.launch {
            val cognitoSessionManager = CognitoSessionManager.instance
            cognitoSessionManager.apply {
                try {
                    val identityId = CognitoSessionManager.credentialsProvider.identityId
                    viewModel.applicationDataProvider.activeAccountEmail
                    viewModel.applicationDataProvider.setCognitoIdentityId(identityId!!)
                } catch (ex: Exception) {
                    Log.d("SignInViewModel", "onFailure()  ex: $ex")
                }
            }

        }

        val dvrAccountId = cognitoUserDetails.attributes.attributes["custom:dvrAccountId"] ?: ""
        viewModel.applicationDataProvider.dVRAccountId = dvrAccountId

        val softwareLicenseAgree =
            cognitoUserDetails.attributes.attributes["custom:appVersion"]
        // Any non-blank custom:appVersion marks the account as "4.0.0". getUserSoltaVo,
        // launched below, reads that value to choose the next screen.
        if (!StringUtils.isBlank(softwareLicenseAgree)) {
            viewModel.applicationDataProvider.appVersion = "4.0.0"
        }

        val signedContractDate =
            cognitoUserDetails.attributes.attributes["custom:last_signed_contract"]
        // A missing last-signed-contract attribute is passed as an empty string.
        viewModel.applicationDataProvider.setSoftwareLicenseAgreementAccepted(
            email,
            signedContractDate ?: ""
        )

        val userName = cognitoUserDetails.attributes.attributes["name"]
        // The coroutines below run on their own and are not awaited, so details returns before the
        // user save, session invalidation or subscription lookup finish.
        viewModel.ioScope.launch {
            getUserSoltaVo(viewModel, email, userName, password)
        }
        viewModel.ioScope.launch { invalidateCFTVSession(viewModel) }

        viewModel.viewModelScope.launch {
            try {
                // A failed result and a thrown exception are both only logged, and the stored
                // subscription is then left as it was.
                val fResult = viewModel.getSubscriptionsUseCase.perform()
                fResult.fold(
                    { subscriptions ->
                        if (subscriptions.isNotEmpty()) {
                            // The list is sorted with SubscriptionExpiryComparator and its first
                            // element is kept. That element's expiryTimeMillis is stored as a
                            // string.
                            val subscription =
                                subscriptions.sortedWith(SubscriptionExpiryComparator()).first()
                            viewModel.applicationDataProvider.purchaseSubscription = subscription
                            viewModel.stateService.setSubscriptionExpirationDate(subscription.expiryTimeMillis.toString())

                            Log.d("SignInViewModel", "updateSubscriptionExpirationDate: $subscription")
                        } else {
                            Log.d("SignInViewModel", "updateSubscriptionExpirationDate: subscriptions is empty")
                        }
                    },
                    {
                        Log.d("SignInViewModel", "updateSubscriptionExpirationDate: ${it.grabStackTrace()}")
                    }
                )
            } catch (ex: Exception) {
                Log.e("SignInViewModel", "Check subscription: ex", ex)
            }
        }
    }

    override fun onFailure(exception: Exception) {
        Log.e("IOT_SignInViewModel", "getUserDetails: onFailure ", exception)

        // A not-authorized error with the device clock an hour or more (3600000 ms) from NTP time
        // shows the wrong-time message. For example, a clock 90 minutes ahead gives 5400000 ms.
        // Everything else, also a failure before TrueTime has synced, is a connection error.
        val ntpDate = if (TrueTime.isInitialized()) TrueTime.now() else Date()
        val deviceDate = Date()
        // The verification state is emitted first and is then replaced by the chosen error.
        viewModel._authState.value = ShowEmailVerificationEvent
        viewModel._authState.value = if ((
            exception is CognitoNotAuthorizedException &&
                Math.abs(ntpDate.time - deviceDate.time) >= 3600000L
            )
        ) {
            ErrorEvent(viewModel.appContext.getString(R.string.error_wrong_time))
        } else {
            ErrorEvent(viewModel.appContext.getString(R.string.error_server_connection))
        }
    }
}
