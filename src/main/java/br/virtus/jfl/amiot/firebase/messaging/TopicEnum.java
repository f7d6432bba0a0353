/*
 * Defines the push topics, each with a display order, a label matching topic names, and string
 * resource ids for its channel id and channel name. fromString maps an incoming label back to a
 * constant, getTopicFromChannelId does the same for a versioned channel id, and
 * getChannelIdBySharedPreference reads the channel id stored in APP_SETTINGS, which
 * ActiveIoTMessagingService posts to.
 */
package br.virtus.jfl.amiot.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.R;

public enum TopicEnum {

    /**
     * The labels are compile-time constants, so they already hold their values even though the
     * enum constants are initialized before the fields below.
     */
    GENERAL(0, TopicEnum.GENERAL_LABEL, R.string.notification_channel_id_general, R.string.notification_channel_name_general),
    DISARM(1, TopicEnum.DISARM_LABEL, R.string.notification_channel_id_disarm, R.string.notification_channel_name_disarm),
    PGM(2, TopicEnum.PGM_LABEL, R.string.notification_channel_id_pgm, R.string.notification_channel_name_pgm),
    ALARM_SOUND(3, TopicEnum.ALARM_SOUND_LABEL, R.string.notification_channel_id_alarm_sound, R.string.notification_channel_name_alarm_sound),
    ARM_SILENT(4, TopicEnum.ARM_SILENT_LABEL, R.string.notification_channel_id_arm_silent, R.string.notification_channel_name_arm_silent),
    ARM(5, TopicEnum.ARM_LABEL, R.string.notification_channel_id_arm, R.string.notification_channel_name_arm),
    PROBLEM(6, TopicEnum.PROBLEM_LABEL, R.string.notification_channel_id_problem, R.string.notification_channel_name_problem);

    public final static String GENERAL_LABEL = "general";
    public final static String DISARM_LABEL = "disarm";
    public final static String PGM_LABEL = "pgm";
    public final static String ALARM_SOUND_LABEL = "alarm-sound";
    public final static String ARM_SILENT_LABEL = "arm-silent";
    public final static String ARM_LABEL = "arm";
    public final static String PROBLEM_LABEL = "problem";

    private int order;
    private String topic;
    /**
     * channelId and label hold string resource ids, not the strings themselves. label points at
     * the channel name.
     */
    private int channelId;
    private int label;

    /**
     * Matches the "2" suffix that getTopicFromChannelId and getChannelId append.
     */
    public static final String VERSION = "2";

    private TopicEnum(int order, String topic, int channelId, int label) {
        this.order = order;
        this.topic = topic;
        this.channelId = channelId;
        this.label = label;
    }

    /**
     * Matches the label plus "2" against the id, either as given or with underscores turned into
     * hyphens. For example, "alarm_sound2" becomes "alarm-sound2" and gives ALARM_SOUND. Any id
     * with no match gives GENERAL.
     */
    public static TopicEnum getTopicFromChannelId(String idChannel) {
        for (TopicEnum topic : TopicEnum.values()) {
            String version = topic.getName() + "2";
            if (idChannel.equals(version) || idChannel.replace("_", "-").equals(version)) {
                return topic;
            }
        }
        return GENERAL;
    }

    public String getName() {
        return topic;
    }

    public String getChannelId() {
        // Resolves the channel id resource through the application context and appends the version
        // suffix "2".
        return AMApplication.AppUtils.getAppContext().getString(channelId) + "2";
    }

    public int getLabel() {
        return label;
    }

    public int getOrder() {
        return order;
    }

    @NonNull
    @Override
    public String toString() {
        return topic;
    }

    /**
     * Exact, case-sensitive match on the label. It returns null when no constant has that label.
     */
    public static TopicEnum fromString(String topic) {
        for (TopicEnum mtopic : TopicEnum.values()) {
            if (mtopic.getName().equals(topic)) {
                return mtopic;
            }
        }
        return null;
    }

    /**
     * The channel id NotificationChannelManager stored for this topic: the key is the channel id
     * resource string with its digits removed ("arm_v1" gives "arm_v"), as the manager writes it.
     * It returns "" when absent.
     */
    public String getChannelIdBySharedPreference() {
        Context context = AMApplication.AppUtils.getAppContext();
        final String key = AMApplication.AppUtils.getAppContext().getString(channelId).replaceAll("[0-9]", "");
        SharedPreferences sp =  context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
