package br.virtus.jfl.amiot.data.repository

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.repository.SubscriptionToken

@Keep
interface ApplicationDataProvider {
    /**
     * Clear properties associated with the account.
     */
    fun clearUser()

    /**
     * Disable refreshing on home fragment after being created.
     */
    fun disableRefreshingOnHomeFragmentViewCreated()

    /**
     * Generate new application ID.
     */
    fun generateNewId(): String

    /**
     * Return the application ID.
     */
    val appId: String

    /**
     * Return the active account email.
     */
    var activeAccountEmail: String

    /**
     * Return the account name of the current logged account.
     */
    var activeAccountName: String

    /**
     * Return the next user review flow date.
     */
    val nextUserReviewFlowDate: String

    /**
     * Return the Cognito identity id of the active account.
     */
    val userIdentityId: String

    /**
     * Return the Cognito user id.
     */
    val cognitoUserId: String

    /**
     * Return the DVR account ID.
     */
    var dVRAccountId: String

    /**
     * Return the Cognito user name.
     */
    var cognitoUserName: String

    /**
     * Return whether the device id was already used.
     */
    val isDeviceIdUsed: Boolean

    /**
     * Return the last logged account email.
     */
    val lastUserEmail: String

    /**
     * Return the flag to check if the notification subscription has to be forced.
     *
     * @return true if it has to be forced, false otherwise
     */
    fun hasToForceNotificationSubscription(): Boolean

    /**
     * Return the application context.
     */
    val context: Context

    /**
     * Return the application instance.
     */
    val application: Application

    /**
     * Logo for the active account; null must be handled when nothing has been stored for it.
     */
    val byteArrayCompanyLogo: ByteArray?

    val isLocationDeniedOnce: Boolean

    /**
     * Return the application version.
     */
    var appVersion: String

    /**
     * Return true until the first-time check is marked as done.
     */
    val isFirstTimeCheck: Boolean

    /**
     * Return flag to determine if the migration is complete.
     */
    val isMigrationComplete: Boolean

    /**
     * Return the purchase subscription information.
     */
    var purchaseSubscription: Subscription?

    /**
     * Return the last saved subscription token.
     */
    val lastSubscriptionToken: SubscriptionToken?

    /**
     * Return flag to determine if the notification preferences migration is complete.
     */
    val isNotificationMigrationComplete: Boolean

    /**
     * Remove the data associated with the account.
     */
    fun removeUserData()

    /**
     * Stored under the active account email, so activeAccountEmail must be set before calling
     * this.
     */
    fun setByteArrayCompanyLogo(image: ByteArray)

    /**
     * Keyed by the given email rather than the active account, so it can store an image for any
     * account.
     */
    fun setByteArrayUserImage(email: String, image: ByteArray)

    /**
     * Set the Cognito identity id of the active account.
     *
     * @param identityId the Cognito identity id
     */
    fun setCognitoIdentityId(identityId: String)

    /**
     * Set this device_id registered.
     */
    fun setDeviceIdUsed()

    /**
     * Mark the first-time check as done.
     */
    fun setFirstTimeChecked()

    /**
     * Set the flag that forces the notification subscription.
     */
    fun setForceNotificationSubscriptionStatus(needsDowngrade: Boolean)

    /**
     * Set the flag that location access was denied.
     */
    fun setLocationDenied()

    /**
     * Set the next date that user will see the review flow dialog.
     *
     * @param monthsToShowAgain Months to show reviewFlow again
     */
    fun setNextUserReviewFlowDate(monthsToShowAgain: Int = 6)

    /**
     *  Set the flag telling that the notification migration is complete.
     */
    fun setNotificationMigrationCompletedSuccessfully()

    /**
     * Set the software license agreement version accepted by a specific user.
     *
     * @param email           to set the value of key in shared preferences
     * @param contractVersion the accepted agreement version
     */
    fun setSoftwareLicenseAgreementAccepted(email: String, contractVersion: String)

    /**
     * Set the user id.
     *
     * @param userId The user id
     */
    fun setUserId(userId: String)

    /**
     * Set the user password.
     *
     * @param password The user password
     */
    fun setUserPassword(password: String)

    /**
     * Set the user current signed in status.
     *
     * @param isUserSignedIn true to set user as signed in, false otherwise
     */
    fun setUserSessionStatus(isUserSignedIn: Boolean)

    /**
     * Save the last subscription token.
     *
     * @param subscriptionToken containing purchase subscription information
     */
    fun saveLastSubscriptionToken(subscriptionToken: SubscriptionToken)

    /**
     * Logout from the application.
     */
    fun signOut()

    /**
     * Return flag to determine if the user accepted the last version of Software License Agreement.
     *
     * @param email Email of the user to check if agreement was already accepted.
     * @return boolean that determines if the user already accepted the Software License Agreement.
     */
    fun isSoftwareLicenseAgreementAccepted(email: String): Boolean
}
