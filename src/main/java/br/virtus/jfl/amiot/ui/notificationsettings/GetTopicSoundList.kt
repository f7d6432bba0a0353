/*
 * Sets each TopicItem's topicTitle to a sound: the one stored for the user's subscription to that
 * topic, or else the default SIP push sound; the mutated list is then given to the LiveData.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import androidx.lifecycle.MutableLiveData
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.amiot.utils.AccountUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NotificationSettingsViewModel.getTopicSoundList(
    mutableLiveData: MutableLiveData<List<TopicItem>>,
    topicsList: List<TopicItem>,
    email: String?
) {
    withContext(Dispatchers.IO) {

        val defaultSound = AccountUtils.getSipPushNotificationSound(AMApplication.getAppContext())

        for (topic in topicsList) {

            val dao = DatabaseHelper
                .getInstance()
                .pushNotificationSubscription
            // A null email throws NullPointerException here whenever topicsList is not empty.
            val subscription = dao.queryByEmailAndTopicEnum(email!!, topic.topicEnum)

            // Topics without a stored subscription fall back to the default sound
            if (subscription != null) {
                topic.topicTitle = subscription.sound
            } else {
                topic.topicTitle = defaultSound
            }
        }

    }

    // This runs after withContext returns, on the caller's dispatcher, and setting value requires
    // the main thread.
    mutableLiveData.value = topicsList

}
