/*
 * Builds a TopicSubscription from the account email and the item's topicEnum and hands it to
 * PushTopicManager.subscribe on the IO dispatcher; results arrive through publish, not as a return
 * value.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import app.push.PushTopicManager
import app.push.SubscriptionResult
import app.push.TopicSubscription
import br.virtus.jfl.amiot.AMApplication
import br.virtus.amiot.utils.AccountUtils
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NotificationSettingsViewModel.subscribeToTopic(
    publish: PublishSubject<SubscriptionResult>,
    topic: TopicItem
) {
    withContext(Dispatchers.IO) {

        // If subscriptionRepository is null, no request is made and publish gets nothing.
        if (subscriptionRepository != null) {
            val subscribeTopic = TopicSubscription(
                AccountUtils.getAccountEmail(AMApplication.getAppContext()),
                topic.topicEnum
            )
            PushTopicManager.subscribe(publish, subscribeTopic)
        }
    }
}
