/*
 * Mirrors subscribeToTopic: the same TopicSubscription, built from the account email and the
 * item's topicEnum, goes to PushTopicManager.unsubscribe on the IO dispatcher, and outcomes arrive
 * through publish.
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

suspend fun NotificationSettingsViewModel.unsubscribeToTopic(
    publish: PublishSubject<SubscriptionResult>,
    topic: TopicItem
) {
    withContext(Dispatchers.IO) {

        // A null subscriptionRepository skips the call, so publish receives nothing from it.
        if (subscriptionRepository != null) {
            val subscribeTopic = TopicSubscription(
                AccountUtils.getAccountEmail(AMApplication.getAppContext()),
                topic.topicEnum
            )

            PushTopicManager.unsubscribe(publish, subscribeTopic)
        }
    }
}
