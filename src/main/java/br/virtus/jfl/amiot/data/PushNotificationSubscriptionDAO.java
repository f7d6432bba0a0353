/*
 * Keeps per-user, per-topic push notification settings in an ORMLite table keyed by email and
 * topic. Writers change the enable flag or sound of the rows matching one email and topic, or
 * delete every row for an email. Readers return those rows by email, by email plus enable state,
 * or one row by email plus topic. At startup, an empty subscription list is seeded with one
 * enabled row per topic with a default sound, and an integrity check reports whether a list covers
 * every topic.
 */
package br.virtus.jfl.amiot.data;

import android.net.Uri;
import android.util.Log;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.domain.PushNotificationSubscription;
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum;
import br.virtus.amiot.utils.AccountUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PushNotificationSubscriptionDAO extends BaseDaoImpl<PushNotificationSubscription, Integer> {

    public PushNotificationSubscriptionDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, PushNotificationSubscription.class);
    }

    public void deleteSubscription(String email) throws SQLException {
        // Removes every subscription row whose email equals the one given; no matching rows leaves
        // the table unchanged.
        DeleteBuilder<PushNotificationSubscription, Integer> delete = DatabaseHelper.getInstance().getPushNotificationSubscription().deleteBuilder();
        delete.where().eq("email", email);
        delete.delete();
    }

    /**
     * Static so it can be called without an instance; it goes through the helper's DAO and changes
     * only the enable column of rows matching both email and topic.
     */
    public static void updateSubscriptionEnable(String email, TopicEnum topic, Boolean enable) throws SQLException {
        UpdateBuilder<PushNotificationSubscription, Integer> updateBuilder = DatabaseHelper.getInstance().getPushNotificationSubscription().updateBuilder();
        updateBuilder.where().eq("email", email).and().eq("topic", topic);
        updateBuilder.updateColumnValue("enable", enable);
        updateBuilder.update();
    }

    public void updateSubscriptionSound(String email, TopicEnum topic, String sound) throws SQLException {
        UpdateBuilder<PushNotificationSubscription, Integer> updateBuilder = DatabaseHelper.getInstance().getPushNotificationSubscription().updateBuilder();
        updateBuilder.where().eq("email", email).and().eq("topic", topic);
        updateBuilder.updateColumnValue("sound", sound);
        updateBuilder.update();
    }

    public void disableTopicSubscription(String email, TopicEnum topic) throws SQLException {
        updateSubscriptionEnable(email, topic, Boolean.FALSE);
    }

    public void enableTopicSubscription(String email, TopicEnum topic) throws SQLException {
        updateSubscriptionEnable(email, topic, Boolean.TRUE);
    }

    public List<PushNotificationSubscription> queryByEmail(String email) throws SQLException {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("email", email);
        return queryForFieldValues(hashMap);
    }

    public List<PushNotificationSubscription> queryByEmailAndPushStatus(String email, boolean enable) throws SQLException {
        // Raw map seeded with the email, then the enable flag is added, so both columns must
        // match.
        HashMap hashMap = new HashMap<>(Collections.singletonMap("email", email));
        hashMap.put("enable", enable);
        return queryForFieldValues(hashMap);
    }

    public PushNotificationSubscription queryByEmailAndTopicEnum(String email, TopicEnum topic) throws SQLException {
        // The first row matching email and topic is returned, or null when there is none.
        List<PushNotificationSubscription> results = queryBuilder().where().eq("email", email).and().eq("topic", topic).query();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * Returns true only when each TopicEnum value matches at least one subscription in the list;
     * extra or repeated entries are ignored.
     */
    public static boolean checkPushNotificationIntegrity(List<PushNotificationSubscription> subscriptionList) {

        for (TopicEnum topic : TopicEnum.values()) {

            boolean isTopicInList = false;

            for (PushNotificationSubscription pushNotificationSubscription : subscriptionList) {

                // Topics are compared by name instead of by identity, so any subscription whose
                // topic carries the same name counts.
                if (topic.getName().equals(pushNotificationSubscription.getTopic().getName())) {
                    isTopicInList = true;
                    break;
                }
            }

            // One uncovered topic ends the check: if the list holds every topic but one, the outer
            // loop stops at that topic and returns false.
            if (!isTopicInList) return false;
        }

        return true;
    }

    public static void loadTopicSubscriptionsAtStartup(String email, List<PushNotificationSubscription> subscriptionList) throws SQLException {

        // Rows are seeded only when the list is empty; a non-empty list that lacks some topics is
        // left as it is.
        if (subscriptionList.isEmpty()) {

            for (TopicEnum topic : TopicEnum.values()) {
                Log.d("Notification", "setDefaultTopicsSounds: ");

                AMApplication application = AMApplication.instance;
                // Each topic starts from the SIP push sound read from the account settings.
                Uri sound = Uri.parse(AccountUtils.getSipPushNotificationSound(AMApplication.AppUtils.getAppContext()));

                // Only ALARM_SOUND has its sound replaced with the account's alarm sound.
                if (topic == TopicEnum.ALARM_SOUND) {

                    Log.d("Notification", "setDefaultTopicsSounds() called with: topicEnum = [" + topic + "], email = [" + email + "]");

                    sound = Uri.parse(AccountUtils.getAlarmSound(AMApplication.AppUtils.getAppContext()));
                }

                // Every seeded row starts enabled, with the chosen sound stored as a URI string.
                PushNotificationSubscription pushNotificationSubscription = new PushNotificationSubscription(email, topic, true, sound.toString());
                DatabaseHelper.getInstance().getPushNotificationSubscription().create(pushNotificationSubscription);
            }

        }

    }
}
