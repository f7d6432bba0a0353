/*
 * Loads the current user's push notification subscriptions on the IO dispatcher and publishes the
 * result to mutableUiState. On success it posts UpdateUI holding items built by
 * NotificationSubscriptionMapper; otherwise it posts ErrorState with the response_contact_jfl
 * text. Every failure path posts that same message, so the UI cannot tell the causes apart: a null
 * settingsRepository, a null user id, or a caught NotificationHelperException or SQLException.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import android.content.Context
import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.exception.NotificationHelperException
import br.virtus.amiot.utils.NotificationSubscriptionMapper
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NotificationSettingsViewModel.fetchTopicItems(context: Context) {
    withContext(Dispatchers.IO) {

        try {

            if (settingsRepository != null) {

                val email = CognitoSessionManager.getUserId2()

                email?.let {

                    val dao = DatabaseHelper
                        .getInstance()
                        .pushNotificationSubscription
                    val subscriptionList = dao.queryByEmail(email)
                    // postValue is needed because this runs on an IO thread; LiveData hands the
                    // value to observers on the main thread later.
                    mutableUiState.postValue(
                        UpdateUI(
                            NotificationSubscriptionMapper.buildSubscriptionItems(
                            context,
                            subscriptionList
                        )
                        )
                    )

                } ?: run {

                    // Reached when getUserId2 returns null, and no query is made.
                    mutableUiState.postValue(ErrorState(AMApplication.getAppContext().getString(R.string.response_contact_jfl)))

                }

            } else {

                mutableUiState.postValue(ErrorState(AMApplication.getAppContext().getString(R.string.response_contact_jfl)))

            }

        } catch (notificationHelperException: NotificationHelperException) {

            // Only these two exception types are caught; any other exception propagates out of
            // withContext to the caller.
            Log.e(tag, "fetchTopicItems: ${notificationHelperException.message}")
            mutableUiState.postValue(ErrorState(AMApplication.getAppContext().getString(R.string.response_contact_jfl)))

        } catch (sqlEx: SQLException) {

            Log.e(tag, "fetchTopicItems: ${sqlEx.message}")
            mutableUiState.postValue(ErrorState(AMApplication.getAppContext().getString(R.string.response_contact_jfl)))

        }

    }
}
