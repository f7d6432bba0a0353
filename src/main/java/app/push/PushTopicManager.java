/*
 * Manages Firebase Cloud Messaging topic subscriptions for a user's email and reports each outcome
 * on a PublishSubject. A single instance, built in the static initializer, records whether an FCM
 * token is stored. enableFcm turns on auto-init and announces the result by local broadcast.
 * handleSubscription reads stored subscriptions from the database and passes them to subscribe or
 * unsubscribe, unsubscribeAll covers every TopicEnum value, and each of those sends one
 * asynchronous Firebase request per TopicSubscription.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.data.DatabaseHelper;
import br.virtus.jfl.amiot.domain.PushNotificationSubscription;
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum;

import app.auth.CognitoSessionManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.subjects.PublishSubject;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public final class PushTopicManager {

    public static final PushTopicManager instance;

    /**
     * Starts from whether a token is stored, and enableFcm sets it to true.
     */
    public boolean fcmEnabled;

    static {
        try {
            PushTopicManager pushTopicManager = new PushTopicManager();
            instance = pushTopicManager;
            Context context = AMApplication.Companion.getAppContext();
            // A missing preference defaults to "", so fcmEnabled starts false until a token has
            // been stored.
            pushTopicManager.fcmEnabled = !context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).getString("data.source.prefs.FCM_TOKEN", "").isEmpty();
        } catch (Exception e) {
            // Any failure, such as no app context yet, aborts class initialization, and the class
            // cannot be used afterwards.
            throw new RuntimeException("Exception occured in creating singleton instance");
        }
    }

    /**
     * Builds one TopicSubscription per TopicEnum value for the email and removes them all in a
     * single unsubscribe call.
     */
    public static void unsubscribeAll(PublishSubject publishSubject, String email) {
        TopicSubscription[] subscriptions = new TopicSubscription[TopicEnum.values().length];
        int i = 0;
        for (TopicEnum topicEnum : TopicEnum.values()) {
            subscriptions[i] = new TopicSubscription(email, topicEnum);
            i++;
        }
        unsubscribe(publishSubject, subscriptions);
    }

    /**
     * A true enabled subscribes and a false enabled unsubscribes the topics returned for this
     * email and status. A database error is only logged, and nothing is emitted on the subject.
     */
    public static void handleSubscription(PublishSubject publishSubject, String email, boolean enabled) {
        try {
            List<PushNotificationSubscription> storedSubscriptions = DatabaseHelper.getInstance().getPushNotificationSubscription().queryByEmailAndPushStatus(email, enabled);
            for (PushNotificationSubscription subscription : storedSubscriptions) {
                Log.d("b", subscription.toString());
            }
            // An empty query result gives an empty array, so subscribe or unsubscribe send no
            // requests and emit nothing.
            TopicSubscription[] subscriptions = new TopicSubscription[storedSubscriptions.size()];
            Iterator<PushNotificationSubscription> it = storedSubscriptions.iterator();
            int i = 0;
            while (it.hasNext()) {
                subscriptions[i] = new TopicSubscription(email, it.next().getTopic());
                i++;
            }
            if (enabled) {
                subscribe(publishSubject, subscriptions);
            } else {
                unsubscribe(publishSubject, subscriptions);
            }
        } catch (SQLException e) {
            Log.e("b", "handleSubscription: ", e);
        }
    }

    public static void subscribe(PublishSubject publishSubject, TopicSubscription... subscriptions) {
        Log.d("b", "subscribeToTopic() called with: result = [" + publishSubject + "], subscriptions = [" + subscriptions + "] length = [" + subscriptions.length + "]");
        for (TopicSubscription topicSubscription : subscriptions) {
            // The topic name is topic, "-android-", user name and sanitized email joined; topic T,
            // user name "u1" and "a%b.com" give "T-android-u1a%b.com".
            FirebaseMessaging.getInstance().subscribeToTopic(topicSubscription.topic + "-android-" + topicSubscription.userName + topicSubscription.email)
                    .addOnCompleteListener(new TopicSubscribeOrRefreshListener(1, publishSubject, topicSubscription));
        }
    }

    public static void unsubscribe(PublishSubject publishSubject, TopicSubscription... subscriptions) {
        Log.d("b", "unsubscribeToTopic() called with: result = [" + publishSubject + "], unsubscriptions = [" + subscriptions + "] length = [" + subscriptions.length + "]");
        for (TopicSubscription topicSubscription : subscriptions) {
            // TopicUpdateListener emits a SubscriptionResult with status 2 when the request
            // succeeds and status 0 when it fails.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicSubscription.topic + "-android-" + topicSubscription.userName + topicSubscription.email)
                    .addOnCompleteListener(new TopicUpdateListener(publishSubject, topicSubscription));
        }
    }

    public final void enableFcm() {
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            // The flag is set before the "android" topic subscription, so it stays true if a later
            // step throws.
            this.fcmEnabled = true;
            FirebaseMessaging.getInstance().subscribeToTopic("android");
            Intent intent = new Intent("FCM_REGISTERED_ACTION");
            LocalBroadcastManager.getInstance(AMApplication.Companion.getAppContext()).sendBroadcast(intent);
            Log.d("b", "sending broadcast::enableFCM");
        } catch (Exception e) {
            Log.d("b", "enableFCM:exception");
            Intent intent = new Intent("FCM_REGISTRATION_ERROR_ACTION");
            LocalBroadcastManager.getInstance(AMApplication.Companion.getAppContext()).sendBroadcast(intent);
        }
        // Runs on both the success path and the error path.
        Log.d("b", "enableFcm() called: " + CognitoSessionManager.getUserId2());
    }
}
