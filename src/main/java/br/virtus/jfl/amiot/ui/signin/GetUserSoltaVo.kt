/*
 * Stores the signed-in user locally and picks the next sign-in step. On the IO dispatcher it saves
 * the password and session status, then updates or creates the user row by lowercased email. It
 * rechecks that user's push-notification topic subscriptions and caches any stored profile image.
 * Database errors are only logged and do not stop the later steps. Afterwards the stored app
 * version decides between the resend-code and create-user events.
 */
package br.virtus.jfl.amiot.ui.signin

import android.util.Log
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.data.PushNotificationSubscriptionDAO
import br.virtus.jfl.amiot.domain.PushNotificationSubscription
import br.virtus.jfl.amiot.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.sql.SQLException

internal suspend fun getUserSoltaVo(
    viewModel: SignInViewModel,
    email: String,
    username: String?,
    password: String
) {
    withContext(Dispatchers.IO) {
        val mail: String = email.lowercase()

        viewModel.applicationDataProvider.apply {
            setUserPassword(password)
            setUserSessionStatus(true)
        }

        var userImageArrayBytes: ByteArray? = null
        try {
            val user = User()
            val code = DatabaseHelper.getInstance().userDao.getUserCode(mail)
            // A non-negative code means a row already exists. Its image is read first, so updating
            // with a fresh User object keeps it.
            if (code >= 0) {
                userImageArrayBytes =
                    DatabaseHelper.getInstance().userDao.getUser(mail).userImage
                user.apply {
                    this.code = code
                    userImage = userImageArrayBytes
                    userEmail = mail
                    userName = username
                }
                DatabaseHelper.getInstance().userDao.update(user)
                DatabaseHelper.getInstance().userDao.refresh(user)
            } else {
                user.apply {
                    userName = username
                    userImage = null
                    userEmail = mail
                }
                DatabaseHelper.getInstance().userDao.create(user)
            }
        } catch (e: SQLException) {
            Log.e("SignInViewModel", "onResponse: ", e)
        }

        // reload the topic subscriptions when the stored ones fail the integrity check
        val dbHelper = DatabaseHelper.getInstance()
        try {
            val pushNotificationSubscriptionDao =
                dbHelper.pushNotificationSubscription
            val pushNotificationSubscriptions: List<PushNotificationSubscription> =
                pushNotificationSubscriptionDao.queryByEmail(mail)
            if (!PushNotificationSubscriptionDAO.checkPushNotificationIntegrity(
                    pushNotificationSubscriptions
                )
            )
                PushNotificationSubscriptionDAO.loadTopicSubscriptionsAtStartup(
                    mail,
                    pushNotificationSubscriptions
                )
        } catch (sqlException: SQLException) {
            Log.e("SignInViewModel", "checkPushNotificationIntegrity: ", sqlException)
        }

        // The image is set only when an existing row had one. It stays null for a new user or when
        // the user-row step failed.
        if (userImageArrayBytes != null) viewModel.applicationDataProvider.setByteArrayUserImage(
            mail,
            userImageArrayBytes
        )
    }
    // This runs after the IO block, on the caller's context. The "4.0.0" value is written by the
    // details callback or by migrateUserAlarmStations.
    if (viewModel.applicationDataProvider.appVersion != "4.0.0") {
        viewModel._authState.value = ResendCodeEvent
    } else {
        viewModel._authState.value = NavigateToCreateUserEvent
    }
}
