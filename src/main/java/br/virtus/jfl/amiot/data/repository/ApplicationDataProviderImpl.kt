/*
 * Implements the application data provider by delegating each read and write to AccountUtils with
 * the application context. Per-account values also pass the active account email, which is read
 * again on every call, so changing that email switches which stored values these members see.
 * Subscription objects are stored as Gson JSON strings, with an empty string meaning none.
 * removeUserData and clearUser wipe local account state, while signOut only disconnects the alarm
 * station session and defers to the injected AuthRepository.
 */
package br.virtus.jfl.amiot.data.repository

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.repository.SubscriptionToken
import br.virtus.jfl.amiot.data.datasource.CFTVCredentialsImpl
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.AccountUtils
import com.google.gson.Gson
import io.reactivex.subjects.PublishSubject
import java.util.Calendar
import java.util.Date
import programming.SoltaVoSession
import app.push.PushTopicManager

@Keep
class ApplicationDataProviderImpl(
        private val authRepository: AuthRepository
) : ApplicationDataProvider {

    /**
     * Captured once at construction and used by userIdentityId and removeUserData, whereas the
     * context property fetches the application context again on each access.
     */
    private val appContext: Context

    init {
        appContext = AMApplication.AppUtils.getAppContext()
    }

    override fun setForceNotificationSubscriptionStatus(needsDowngrade: Boolean) {
        AccountUtils.setForceNotificationSubscriptionStatus(context, needsDowngrade)
    }

    override fun setSoftwareLicenseAgreementAccepted(email: String, contractVersion: String) {
        AccountUtils.setSoftwareLicenseAgreementAccepted(context, email, contractVersion)
    }

    override fun isSoftwareLicenseAgreementAccepted(email: String): Boolean =
            AccountUtils.isLicenseAgreementAccepted(context, email)

    override fun setNotificationMigrationCompletedSuccessfully() {
        AccountUtils.setNotificationMigrationCompletedSuccessfully(context)
    }

    /**
     * Stores now plus the given months as epoch milliseconds in decimal text, which
     * nextUserReviewFlowDate reads back. Calendar.add clamps the day, so from a 31st, six months
     * ahead lands on the last day of a shorter target month.
     */
    override fun setNextUserReviewFlowDate(monthsToShowAgain: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.MONTH, monthsToShowAgain)
        val timeStamp = calendar.time.time
        AccountUtils.setSubscriptionExpirationDate(context, timeStamp.toString())
    }

    private val activeEmail: String
        get() = activeAccountEmail

    override var activeAccountEmail: String
        set(email) = AccountUtils.saveAccountEmail(context, email)
        get() = AccountUtils.getAccountEmail(context)

    override var activeAccountName: String
        set(accountName) = AccountUtils.saveAccountName(context, accountName)
        get() = AccountUtils.getAccountName(context)

    /**
     * Keyed by the active account email, so after the email changes the getter returns that
     * account's version, not the one just saved.
     */
    override var appVersion: String
        set(appVersion) = AccountUtils.saveCognitoAppVersion(context, activeAccountEmail, appVersion)
        get() = AccountUtils.getAppVersion(context, activeAccountEmail)

    override val appId: String
        get() = AccountUtils.getAppId(context)

    override fun disableRefreshingOnHomeFragmentViewCreated() =
            AccountUtils.disableRefreshingOnHomeFragmentViewCreated(context)

    override fun generateNewId(): String = AMUtils.generateAppId()

    override fun setUserId(userId: String) = AccountUtils.setUserId(context, userId)

    override fun setUserPassword(password: String) = AccountUtils.saveUserPassword(context, password)

    /**
     * Reads through appContext and the activeEmail alias, while setCognitoIdentityId writes
     * through context and activeAccountEmail; both resolve to the same email.
     */
    override val userIdentityId: String
        get() = AccountUtils.getCognitoIdentityId(appContext, activeEmail)

    override var dVRAccountId: String
        set(accountId) = AccountUtils.saveDvrAccountId(context, activeAccountEmail, accountId)
        @SuppressLint("LongLogTag")
        get() = AccountUtils.getDvrAccountId(context, activeAccountEmail)

    override var cognitoUserName: String
        set(username) = AccountUtils.saveCognitoUserName(context, activeAccountEmail, username)
        get() = AccountUtils.getCognitoUserName(context, activeAccountEmail)

    /**
     * Returns the stored Cognito user name, so it tracks every write to cognitoUserName.
     */
    override val cognitoUserId: String
        get() = cognitoUserName

    override val isDeviceIdUsed: Boolean
        get() = AccountUtils.isDeviceIdUsed(context)

    override fun setDeviceIdUsed() = AccountUtils.setDeviceIdAsUsed(context)

    override val lastUserEmail: String
        get() = AccountUtils.getLastUserEmail(context)

    override fun hasToForceNotificationSubscription(): Boolean =
            AccountUtils.hasToForceNotificationSubscription(context)

    override fun setUserSessionStatus(isUserSignedIn: Boolean) {
        AccountUtils.setUserLoggedIn(context, isUserSignedIn)
    }

    /**
     * Throws NullPointerException if AMApplication.instance is still null, so it must only be read
     * after the application instance is set.
     */
    override val application: Application
        get() = AMApplication.instance!!

    override val context: Context
        get() = AMApplication.AppUtils.getAppContext()

    override fun setCognitoIdentityId(identityId: String) {
        AccountUtils.saveCognitoIdentityId(context, activeAccountEmail, identityId)
    }

    /**
     * Set the company logo in shared preferences.
     */
    override fun setByteArrayCompanyLogo(image: ByteArray) =
            AccountUtils.saveLogoImage(context, activeAccountEmail, image)

    /**
     * Get the company logo from shared preferences as byte array.
     */
    override val byteArrayCompanyLogo: ByteArray?
        get() = AccountUtils.getLogoImage(context, activeAccountEmail)

    override fun setLocationDenied() = AccountUtils.setLocationDenied(context)

    override val isLocationDeniedOnce: Boolean
        get() = AccountUtils.isLocationDenied(context)

    override val isFirstTimeCheck: Boolean
        get() = AccountUtils.isFirstTimeChecked(context)

    override fun setFirstTimeChecked() = AccountUtils.saveFirstTimeAsChecked(context)

    /**
     * Reads the email straight from AccountUtils, the same source activeAccountEmail uses.
     */
    override val isMigrationComplete: Boolean
        get() = AccountUtils.isMigrationComplete(context, AccountUtils.getAccountEmail(context))

    /**
     * The getter turns the stored JSON back into a Subscription; Gson returns null for the empty
     * string the setter writes for null, so clearing round-trips to null.
     */
    override var purchaseSubscription: Subscription?
        get() = Gson().fromJson(AccountUtils.getPurchaseSubscription(context), Subscription::class.java)
        set(subscription) {
            // Reset the stored flag when the subscription state changes
            if (purchaseSubscription?.state != subscription?.state) {
                AccountUtils.setSubscriptionStatusNotified(context, false)
            }
            val json = if (subscription != null) Gson().toJson(subscription) else ""
            AccountUtils.savePurchaseSubscription(context, json)
        }

    /**
     * Goes through the private toSubscriptionToken extension, so an empty stored string yields
     * null.
     */
    override val lastSubscriptionToken: SubscriptionToken?
        get() = AccountUtils.getLastSubscriptionToken(context).toSubscriptionToken()

    override fun saveLastSubscriptionToken(subscriptionToken: SubscriptionToken) {
        // Falls back to an empty string if the JSON is null, which lastSubscriptionToken then
        // reads back as null.
        AccountUtils.saveSubscriptionToken(context, subscriptionToken.toJSONString() ?: "")
    }

    override val isNotificationMigrationComplete: Boolean
        get() = AccountUtils.isNotificationMigrationComplete(context)

    override fun setByteArrayUserImage(email: String, image: ByteArray) =
            AccountUtils.savePartnerImage(context, email, image)

    override val nextUserReviewFlowDate: String
        get() = AccountUtils.getSubscriptionExpirationDate(context)

    override fun removeUserData() {
        // The email is captured first because clearAccountEmail runs further down; every
        // per-account reset below is keyed by this captured value.
        val accountEmail = AccountUtils.getAccountEmail(appContext)
        // unsubscribe from all topics
        val subject = PublishSubject.create<String>()
        PushTopicManager.unsubscribeAll(subject, accountEmail)


        // Disconnect the alarm station session
        if (SoltaVoSession.getInstance().isConnected) {
            SoltaVoSession.getInstance().disconnect()
        }
        // Per-account values are overwritten with empty strings rather than removed, so later
        // reads for this email return empty text.
        AccountUtils.saveDvrAccountId(appContext, accountEmail, "")
        AccountUtils.saveCognitoIdToken(appContext, accountEmail, "")
        AccountUtils.saveCognitoIdentityId(appContext, accountEmail, "")
        AccountUtils.saveCognitoUserName(appContext, accountEmail, "")
        AccountUtils.saveCognitoAppVersion(appContext, accountEmail, "")
        AccountUtils.setSubscribedUserEmail(appContext, "")
        AccountUtils.clearLastUserEmail(appContext)
        AccountUtils.removeBiometrics(appContext)
        AccountUtils.setUserLoggedIn(appContext, false)
        AccountUtils.clearAccountEmail(appContext)
        AccountUtils.clearUserPassword(appContext)
        // Stores blank CFTV credentials, with empty strings and a zero, for the captured email,
        // then a null CFTV state.
        AccountUtils.saveCftvCredentials(appContext, accountEmail, CFTVCredentialsImpl("", "", "", "", 0, ""))
        AccountUtils.saveCftvState(appContext, accountEmail, null)
        // Reset current app route state
        val routePreferences = AMApplication.AppUtils.getAppContext()
                .getSharedPreferences("APP_ROUTE_STATE", Context.MODE_PRIVATE)
        // apply writes the empty route asynchronously, so a read right after may still see the old
        // route.
        routePreferences.edit().putString("ROUTE_KEY", "").apply()
    }

    /**
     * Only resets the login flag, the account email and the password. Per-account values keyed by
     * email stay, and the last user email is saved before the account email is cleared.
     */
    override fun clearUser() {
        AccountUtils.setUserLoggedIn(context, false)
        AccountUtils.saveLastUserEmail(context)
        AccountUtils.clearAccountEmail(context)
        AccountUtils.clearUserPassword(context)
    }

    /**
     * Ends the alarm station session first if it is connected, then signs out through
     * AuthRepository. No stored account data is cleared here.
     */
    override fun signOut() {
        if (SoltaVoSession.getInstance().isConnected)
            SoltaVoSession.getInstance().disconnect()

        authRepository.signOut()
    }
}

/**
 * Serialises the token with a fresh Gson instance for saveLastSubscriptionToken.
 */
private fun SubscriptionToken.toJSONString(): String? = Gson().toJson(this)

/**
 * Parses stored JSON back into a token; an empty string gives null.
 */
private fun String.toSubscriptionToken(): SubscriptionToken? =
        Gson().fromJson(this, SubscriptionToken::class.java)
