/*
 * Receives Firebase Cloud Messaging pushes and shows them as grouped Android notifications. When
 * PushTopicManager reports push enabled, onMessageReceived maps a topic sender to a TopicEnum and
 * its stored channel id, and sends other senders to the general channel. showTopicNotification
 * then filters by serial, saves the message through NotificationStore, posts one group summary
 * plus a notification per serial built from that serial's unread stored messages, and broadcasts
 * MESSAGE_RECEIVED_ACTION locally. onNewToken saves the token in the APP_SETTINGS preferences,
 * turns push on for the running process and broadcasts the token, while onSendError broadcasts a
 * registration error.
 */
package br.virtus.jfl.amiot.firebase.messaging;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.MainActivity;
import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.data.SoltaVoDAO;
import br.virtus.jfl.amiot.data.DatabaseHelper;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.SoltaVoModel;
import br.virtus.jfl.amiot.domain.NotificationEntity;
import br.virtus.jfl.amiot.domain.NotificationType;
import br.virtus.jfl.amiot.ui.signin.SignInActivity;
import br.virtus.jfl.amiot.ui.splash.SplashActivity;
import br.virtus.amiot.utils.AccountUtils;
import br.virtus.amiot.utils.AddressUtils;
import br.virtus.amiot.utils.NotificationStore;

import app.auth.CognitoSessionManager;
import app.push.PushTopicManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import compat.InboxStyle;
import compat.NotificationBuilder;
import compat.NotificationManagerCompat;
import compat.TaskStackBuilder;

public class ActiveIoTMessagingService extends FirebaseMessagingService {

    public static final String manufacturer = android.os.Build.MANUFACTURER;
    /**
     * deviceModel feeds the Motorola model check in createNotification.
     */
    public static final String deviceModel = Build.MODEL;

    /**
     * Returns the first record for this serial and the current user id, or null. An empty result
     * makes get(0) throw, and that exception is caught like a query failure, so null means either
     * "not found" or "lookup failed".
     */
    public static SoltaVo getSoltaVo(String serialNumber) {
        SoltaVo as = null;
        try {
            SoltaVoDAO soltaVoDAO = DatabaseHelper.getInstance().getSoltaVoDAO();
            String userId = CognitoSessionManager.getUserId();
            as = soltaVoDAO.getAllSoltaVoBySerialAndEmail(serialNumber, userId).get(0);
        } catch (Exception ex) {
            Log.e(ActiveIoTMessagingService.class.getSimpleName(), "getActiveCloudByEmailAndSerialNumber createNotifications: ", ex);
        }
        Log.d(ActiveIoTMessagingService.class.getSimpleName(), "getSoltaVo: " + as);
        return as;
    }

    /**
     * True only when the query succeeds and finds at least one record of the model taken from this
     * serial that has a null or empty serial and uses direct connection mode for this user. A
     * failed query is logged and gives false.
     */
    public static boolean hasUnassignedAlarmStations(String central) {
        SoltaVoModel soltaVoModel = AddressUtils.getModelFromSerial(central);
        List list = null;
        try {
            SoltaVoDAO soltaVoDAO = DatabaseHelper.getInstance().getSoltaVoDAO();
            String userId = CognitoSessionManager.getUserId();
            list = soltaVoDAO.getAllSoltaVoBySerialNullOrEmptyAndDirectConnectionMode(soltaVoModel, userId);
        } catch (Exception ex) {
            Log.e(ActiveIoTMessagingService.class.getSimpleName(), "getAllSoltaVoBySerialAndConnectionMode: ", ex);
        } finally {
            if (list != null) Log.d(ActiveIoTMessagingService.class.getSimpleName(), "getAllSoltaVoBySerialAndDirectConnectionMode: " + list.size());
        }
        return (list == null) ? false : !list.isEmpty();
    }

    /**
     * Synchronized, so concurrent pushes save and post one at a time on this service instance.
     */
    public final synchronized void showTopicNotification(Context context, Map<String, String> data, String channelId, TopicEnum topic) {
        // A missing serial becomes "", which the check below treats as blank.
        final String serial = data.get("serial") == null ? "" : (String) data.get("serial");

        // The message is shown when the serial is blank, the user has a record for it, or the user
        // has unassigned stations of its model. Otherwise it is dropped without being saved or
        // broadcast.
        if (!StringUtils.isNotBlank(serial) || getSoltaVo(serial) != null || hasUnassignedAlarmStations(serial)) {
            String message = data.get("message");
            String cidCode = data.get("cidCode");
            String location = data.get("location");
            NotificationStore notifStore = NotificationStore.getInstance();
            String userId = CognitoSessionManager.getUserId();
            // The save comes before createNotification, which reads this user's unread TOPIC
            // messages for this serial from the database to build its inbox lines.
            notifStore.saveNotification(userId, serial, NotificationType.TOPIC, message, topic, cidCode, location);
            NotificationManagerCompat manager = new NotificationManagerCompat(this);
            // Every call posts the summary under the same id 0, so it replaces the previous
            // summary instead of adding another.
            int summarySerial = 0;
            manager.notify(summarySerial, createNotificationSummary(channelId));
            Notification notificationGroup = createNotification(message, serial, userId, channelId);
            // The id is the serial minus Integer.MAX_VALUE, so serials 0 to 4294967294 fit in an
            // int. For example, 2147483650 gives id 3. A blank serial uses Integer.MIN_VALUE, which
            // no serial in that range produces.
            String serialPrefix = StringUtils.isNotBlank(serial) ? String.valueOf(Long.parseLong(serial) - Integer.MAX_VALUE) : String.valueOf(Integer.MIN_VALUE);
            // A serial always maps to the same id, so a new message for that serial replaces its
            // notification, and the notification's inbox lines carry the earlier unread messages.
            manager.notify(Integer.parseInt(serialPrefix), notificationGroup);
            // Lets in-process receivers registered with LocalBroadcastManager for
            // MESSAGE_RECEIVED_ACTION react to the newly stored notification.
            Intent intent = new Intent("MESSAGE_RECEIVED_ACTION");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Builds the group summary that the per-serial notifications from createNotification attach to
     * through the shared group key "group_topic_notifications".
     */
    public final Notification createNotificationSummary(String channelId) {
        Log.d(ActiveIoTMessagingService.class.getSimpleName(), "createNotificationSummary() called with: group = [group_topic_notifications], channelId = [" + channelId + "]");
        NotificationBuilder l = new NotificationBuilder(this, channelId);
        l.notification.icon = R.drawable.ic_notification;
        l.color = getNotificationColor();
        l.group = "group_topic_notifications";
        l.groupSummary = true;
        // The summary reads as the app's notifications, the group its children make up.
        l.contentTitle = getString(R.string.app_name);
        l.contentText = getString(R.string.title_notifications);
        l.setFlag(16, true);
        l.setFlag(8, false);
        // A tap opens SignInActivity while this app's activity is on top, and SplashActivity
        // otherwise.
        Intent targetIntent = isAppInForeground() ? new Intent(this, SignInActivity.class) : new Intent(this, SplashActivity.class);
        targetIntent.putExtra("on_click_in_notification_status_bar", true);
        targetIntent.setAction("NOTIFICATION_FRAGMENT");
        // The stack holds MainActivity's parent stack followed by the target intent, and the
        // PendingIntent is built from that whole stack.
        TaskStackBuilder sb = new TaskStackBuilder(this);
        sb.addParentStack(new ComponentName(sb.sourceContext, MainActivity.class));
        sb.intents.add(targetIntent);
        // From Android 12 (S) on, a PendingIntent must state its mutability, so FLAG_MUTABLE is
        // used there and FLAG_UPDATE_CURRENT on older versions.
        PendingIntent resultPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? sb.getPendingIntent(PendingIntent.FLAG_MUTABLE) : sb.getPendingIntent(PendingIntent.FLAG_UPDATE_CURRENT);
        l.contentIntent = resultPendingIntent;
        return l.build();
    }

    /**
     * The email argument is matched against the notification_email column. showTopicNotification
     * passes the user id it also saved the message under.
     */
    public final Notification createNotification(String message, String serial, String email, String channelId) {
        Log.d(ActiveIoTMessagingService.class.getSimpleName(), "createNotifications() called with: message = [" + message + "], group = [group_topic_notifications], serial = [" + serial + "], email = [" + email + "], channelId = [" + channelId + "]");
        List<String> notIlist = null;
        // Queries while holding the NotificationStore instance's monitor, so it cannot interleave
        // with other code that locks the same instance.
        synchronized (NotificationStore.getInstance()) {
            try {
                // Newest first (id descending), reading only message_data, for unread TOPIC rows
                // of this email and serial.
                List<NotificationEntity> listMessage = DatabaseHelper.getInstance().getNotificationDAO().queryBuilder().orderBy("id", false).selectColumns("message_data").where().eq("notification_type", NotificationType.TOPIC).and().eq("notification_email", email).and().eq("notification_serial", serial).and().eq("notification_read", false).query();
                notIlist = new LinkedList<>();
                for (NotificationEntity notif : listMessage) {
                    notIlist.add(notif.getMessageText());
                }
            } catch (SQLException ex) {
                Log.e("br.virtus.jfl.amiot.utils.d1", "getInstance: ", ex);
            }
        }
        InboxStyle inboxStyle = new InboxStyle();
        String manufacturer = android.os.Build.MANUFACTURER;
        Log.i("createNotifSummary", "manufacturer:" + manufacturer);
        String placeName = deviceModel;
        Log.i("createNotifSummary", "model:placeName" + placeName);
        int aux;
        // By default every unread message becomes an inbox line. On Motorola devices whose model
        // starts with XT10 or is XT937C, seven or more messages are capped at six lines plus a
        // "..." line, so ten unread messages give six lines and "...".
        aux = notIlist.size();
        if (manufacturer != null && manufacturer.equals("motorola") && placeName != null && (placeName.startsWith("XT10") ||
                placeName.equals("XT937C")) && notIlist.size() >=7)
            aux = 6;
        for (int i = 0; i < aux; i++) {
            // Each line keeps the text after the first colon, so "Home:Door open" gives "Door
            // open". With no colon, indexOf returns -1 and substring(0) keeps the whole message.
            int separatorIndex = notIlist.get(i).indexOf(":");
            String line = notIlist.get(i).substring(separatorIndex + 1);
            if (line != null) {
                inboxStyle.texts.add(NotificationBuilder.limitCharSequenceLength(line));
            }
        }
        if (manufacturer != null && manufacturer.equals("motorola") && placeName != null&& (placeName.startsWith("XT10") || placeName.equals("XT937C")) && notIlist.size() >=7)
            if (notIlist.size()>=7)inboxStyle.texts.add(NotificationBuilder.limitCharSequenceLength("..."));
        // the stored message has the form "<title>:<text>"
        String deviceName = message == null || message.indexOf(":") < 0 ? null : message.substring(0, message.indexOf(":"));
        String deviceName1 = deviceName == null ? "" : deviceName;
        // The text after the first colon, or the whole message when there is no colon, since -1 +
        // 1 is 0. For example, "Home:Alarm armed" gives the title "Home" and the text "Alarm
        // armed".
        String messageText = message == null ? "" : message.substring(message.indexOf(":") + 1);
        Log.d(ActiveIoTMessagingService.class.getSimpleName(), "createNotifications() called with: Newmessage = [" + messageText + "]");
        NotificationBuilder notificationBuilder = new NotificationBuilder(this, channelId);
        // An empty title, from a missing colon or a message starting with one, falls back to the
        // fixed app title.
        notificationBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(deviceName1.equals("") ? "Active mobile V4" : deviceName1);
        notificationBuilder.contentText = NotificationBuilder.limitCharSequenceLength(messageText == null ? "" : messageText);
        notificationBuilder.setStyle(inboxStyle);
        notificationBuilder.notification.icon = R.drawable.ic_notification;
        notificationBuilder.color = getNotificationColor();
        notificationBuilder.group = "group_topic_notifications";
        notificationBuilder.setFlag(16, true);
        notificationBuilder.setFlag(8, false);
        Intent targetIntent = isAppInForeground() ? new Intent(this, SignInActivity.class) : new Intent(this, SplashActivity.class);
        // Unlike the summary's intent, this one is single-top, so a tap delivers it to an existing
        // instance at the top instead of stacking a new one.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        targetIntent.putExtra("on_click_in_notification_status_bar", true);
        targetIntent.setAction("NOTIFICATION_FRAGMENT");
        TaskStackBuilder sb = new TaskStackBuilder(this);
        sb.addParentStack(new ComponentName(sb.sourceContext, MainActivity.class));
        sb.intents.add(targetIntent);
        PendingIntent resultPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? sb.getPendingIntent(PendingIntent.FLAG_MUTABLE) : sb.getPendingIntent(PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.contentIntent = resultPendingIntent;
        return notificationBuilder.build();
    }

    /**
     * The account's primary color is stored as hex without '#', so "FF0000" is parsed as
     * "#FF0000". An empty value, or one that Color.parseColor rejects with
     * IllegalArgumentException, falls back to colorPrimary.
     */
    public final int getNotificationColor() {
        int color;
        try {
            String colorString = AccountUtils.getPrimaryColorIcon(this.getApplicationContext());
            if (colorString.isEmpty()) {
                color = this.getResources().getColor(R.color.colorPrimary);
            } else {
                colorString = "#" + colorString;
                color = Color.parseColor(colorString);
            }
        } catch (IllegalArgumentException ex) {
            color = this.getResources().getColor(R.color.colorPrimary);
        }
        return color;
    }

    /**
     * True only when the most recent running task's top activity belongs to this package. It is
     * false when the task list is empty or there is no application context.
     */
    public final Boolean isAppInForeground() {
        Context context = getApplicationContext();
        if (context != null) {
            String packageName = context.getPackageName();
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            return !taskInfo.isEmpty() &&
                    taskInfo.get(0).topActivity.getPackageName().equals(packageName);
        }
        return false;

    }

    /**
     * Pushes are ignored, apart from a log line, while PushTopicManager's fcmEnabled is false.
     */
    @Override
    public final void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();
        Log.d(ActiveIoTMessagingService.class.getSimpleName(), "onMessageReceived() called with: remoteMessage = [" + remoteMessage + "]");
        Log.d(ActiveIoTMessagingService.class.getSimpleName(), "onMessageReceived() called with: data = [" + data + "]");
        Log.d(ActiveIoTMessagingService.class.getSimpleName(), "FROM:" + remoteMessage.getFrom());
        if (PushTopicManager.instance.fcmEnabled) {
            if (from.startsWith("/topics/")) {
                // Keeps what follows the last character with code 47 in the sender.
                from = from.substring(from.lastIndexOf(47) + 1);
                // The remainder must hold the label, one separator character, then "android". For
                // example, "alarm-sound-android" cuts just before the separator and gives the
                // label "alarm-sound", which fromString maps to ALARM_SOUND.
                TopicEnum topic = TopicEnum.fromString(from.substring(0, from.indexOf("android") - 1));
                // This is the channel id NotificationChannelManager stored, or "" when none was
                // stored.
                String channelId = topic.getChannelIdBySharedPreference();
                showTopicNotification(this, data, channelId, topic);
            } else {
                // Senders outside topics go to the fixed general v1 channel under GENERAL.
                showTopicNotification(this, data, getString(R.string.notification_channel_id_general_v1), TopicEnum.GENERAL);
            }
        } else Log.d(ActiveIoTMessagingService.class.getSimpleName(), "onMessageReceived()::isDisable");
    }

    @Override
    public final void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Context appContext = AMApplication.AppUtils.getAppContext();
        // The write holds the AccountUtils class monitor, shared with any other code that locks
        // that class.
        synchronized (AccountUtils.class) {
            SharedPreferences.Editor tokenEditor = appContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit();
            tokenEditor.putString("data.source.prefs.FCM_TOKEN", s);
            tokenEditor.apply();
        }
        Log.d("b", "saveFcmToken");
        // A stored token is what PushTopicManager reads as push enabled at start; one that comes
        // later enables push for this run too.
        PushTopicManager.instance.fcmEnabled = true;
        // Local broadcast carrying the new token as the FCM_TOKEN extra, for in-process listeners.
        Intent intent = new Intent("FCM_TOKEN_RECEIVED_ACTION");
        intent.putExtra("FCM_TOKEN", s);
        LocalBroadcastManager.getInstance(AMApplication.AppUtils.getAppContext()).sendBroadcast(intent);
        Log.d(ActiveIoTMessagingService.class.getSimpleName() + "FIREBASE", "onNewToken() called");
        Log.e(ActiveIoTMessagingService.class.getSimpleName() + "FIREBASE NEW_TOKEN", "new token received");
        // Sets pref_has_to_force_notification_subscription_fix in the same APP_SETTINGS file. A
        // failure is only logged, because the token has already been saved and broadcast.
        try {
            Context context = getApplicationContext();
            SharedPreferences.Editor editor = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit();
            editor.putBoolean("pref_has_to_force_notification_subscription_fix", true);
            editor.apply();
            Log.e(ActiveIoTMessagingService.class.getSimpleName() + "FIREBASE", "success to set force notification subscription");
        } catch (Exception e) {
            Log.e(ActiveIoTMessagingService.class.getSimpleName() + "FIREBASE", "fail to set force notification subscription");
        }
    }

    /**
     * Unlike the other events here, this one goes through Context.sendBroadcast rather than
     * LocalBroadcastManager, so a receiver must register with a Context to get it.
     */
    @Override
    public final void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
        Intent intent = new Intent("FCM_REGISTRATION_ERROR_ACTION");
        getApplicationContext().sendBroadcast(intent);
    }
}
