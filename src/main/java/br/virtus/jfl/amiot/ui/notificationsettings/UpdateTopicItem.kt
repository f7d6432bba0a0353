/*
 * Saves a topic's on/off state on the IO dispatcher. The item's isChecked chooses between
 * enableTopicSubscription and disableTopicSubscription, each called with the current user's id and
 * the item's topicEnum. Only the local subscription table is written here.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.DatabaseHelper
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NotificationSettingsViewModel.updateTopicItem(topicItem: TopicItem) {
    withContext(Dispatchers.IO) {

        try {

            if (topicItem.isChecked) {
                val dao = DatabaseHelper
                    .getInstance()
                    .pushNotificationSubscription
                // The id from getUserId2 is passed as is, with no null check.
                dao.enableTopicSubscription(
                    CognitoSessionManager.getUserId2(),
                    topicItem.topicEnum
                )

            } else {
                val dao = DatabaseHelper
                    .getInstance()
                    .pushNotificationSubscription
                dao.disableTopicSubscription(
                    CognitoSessionManager.getUserId2(),
                    topicItem.topicEnum
                )

            }

        } catch (sqlEx: SQLException) {
            // An SQLException is logged but not rethrown, so the call returns normally to the
            // caller.
            Log.e(tag, "updateTopicItem: ${sqlEx.message}")
        }
    }

}
