/*
 * Stores the selected sound URI, as a string, for this email and topic in the subscription table,
 * on the IO dispatcher.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import android.net.Uri
import android.util.Log
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NotificationSettingsViewModel.updateSound(
    email: String?,
    topicEnum: TopicEnum?,
    selectedUri: Uri
) {
    withContext(Dispatchers.IO) {
        try {
            val dao = DatabaseHelper
                .getInstance()
                .pushNotificationSubscription
            // A null email or topicEnum throws here; an SQLException is only logged, so the caller
            // is not told the write failed.
            dao.updateSubscriptionSound(email!!, topicEnum!!, selectedUri.toString())

        } catch (sqlEx: SQLException) {
            Log.e(tag, "updateSound: ${sqlEx.message}")
        }
    }
}
