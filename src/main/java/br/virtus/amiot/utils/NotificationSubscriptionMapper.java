/*
 * Turns a list of push subscriptions into TopicItem rows for display. Each row carries the
 * subscription's enabled flag, its topic and the topic's label string resolved through the given
 * Context. The output keeps the input order.
 */
package br.virtus.amiot.utils;

import android.content.Context;

import br.virtus.jfl.amiot.domain.PushNotificationSubscription;
import br.virtus.jfl.amiot.exception.NotificationHelperException;
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum;
import br.virtus.jfl.amiot.ui.notificationsettings.TopicItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class NotificationSubscriptionMapper {
    public static ArrayList<TopicItem> buildSubscriptionItems(final Context context, final List topicsSubscribed) throws NotificationHelperException {
        final ArrayList<TopicItem> items = new ArrayList<>();

        // The raw List is iterated with a cast, so any element that is not a
        // PushNotificationSubscription throws ClassCastException.
        final Iterator iterator = topicsSubscribed.iterator();

        while (iterator.hasNext()) {
            final PushNotificationSubscription subscription = (PushNotificationSubscription) iterator.next();

            final TopicItem item = new TopicItem(subscription.isEnabled(), subscription.getTopic());

            // A null topic makes this switch throw NullPointerException.
            switch (subscription.getTopic()) {
                case ALARM_SOUND:
                    item.topicCategory = context.getString(TopicEnum.ALARM_SOUND.getLabel());
                    break;
                case ARM:
                    item.topicCategory = context.getString(TopicEnum.ARM.getLabel());
                    break;
                case ARM_SILENT:
                    item.topicCategory = context.getString(TopicEnum.ARM_SILENT.getLabel());
                    break;
                case DISARM:
                    item.topicCategory = context.getString(TopicEnum.DISARM.getLabel());
                    break;
                case GENERAL:
                    item.topicCategory = context.getString(TopicEnum.GENERAL.getLabel());
                    break;
                case PROBLEM:
                    item.topicCategory = context.getString(TopicEnum.PROBLEM.getLabel());
                    break;
                case PGM:
                    item.topicCategory = context.getString(TopicEnum.PGM.getLabel());
                    break;
                // A topic outside these seven throws NotificationHelperException, so the whole
                // call fails and no partial list is returned.
                default:
                    throw new NotificationHelperException();
            }

            items.add(item);
        }

        return items;
    }
}
