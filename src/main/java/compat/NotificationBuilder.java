/*
 * Callers fill the public fields and may attach an InboxStyle; build then copies them into a
 * NotificationCompat.Builder for channelId. Of the notification field, build reads only its icon
 * and the auto-cancel and only-alert-once flags.
 */
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * A notification in the making: its fields are set directly and build hands them to the support
 * library's builder.
 */
public final class NotificationBuilder {
    /** Longer texts are cut to this many characters. */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;
    /** Carries the small icon and the flags set through setFlag. */
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int color;
    public String group;
    public boolean groupSummary;
    public PendingIntent contentIntent;
    private InboxStyle style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Null passes through unchanged; a text of 6000 characters comes back as its first 5120.
     */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    /** Sets or clears one Notification.FLAG_* bit. */
    public void setFlag(int mask, boolean value) {
        // For example, setFlag(FLAG_AUTO_CANCEL, true) sets that bit and false clears it, leaving
        // the other bits as they were.
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }

    /**
     * Replaces any earlier style; null removes it.
     */
    public void setStyle(InboxStyle style) {
        this.style = style;
    }

    /**
     * Each call makes a fresh support builder, so build can run again after fields change.
     */
    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setColor(color)
                .setGroup(group)
                .setGroupSummary(groupSummary)
                .setContentIntent(contentIntent)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        // Without a style no expanded layout is set; with one, its lines are added in list order.
        if (style != null) {
            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
            for (CharSequence line : style.texts) {
                inbox.addLine(line);
            }
            builder.setStyle(inbox);
        }
        return builder.build();
    }
}
