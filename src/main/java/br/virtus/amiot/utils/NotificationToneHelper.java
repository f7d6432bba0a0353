/*
 * Saves default notification sound URIs into the APP_SETTINGS preferences, one under
 * pref_sip_push_notification_sound and one under alarm_with_sound. setDefaultSounds resolves both
 * sounds from resource file names and writes the second one through setAlarmSound.
 */
package br.virtus.amiot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import br.virtus.jfl.amiot.R;

public final class NotificationToneHelper
{

        public static void setDefaultSounds(final Context context)
        {
            try {
                final String disarmBipNotificationSound = context.getString(R.string.jfl_alarming_filename);
                final String persistentAlarmFilename = context.getString(R.string.jfl_long_alarm_filename);

                // Splitting on the dot keeps the part before the first dot, so a name like
                // tone.mp3 is looked up as tone; a name without a dot is used whole.
                final Uri alarmingSoundUri = NotificationSoundUtil.findSoundUri(context, disarmBipNotificationSound.split("\\.")[0]);

                if (alarmingSoundUri != null) {
                    final String sound = alarmingSoundUri.toString();
                    final Integer defaultValue = AccountUtils.DEFAULT_INDEX;
                    final SharedPreferences.Editor editor = context.getSharedPreferences("APP_SETTINGS", 0).edit();
                    editor.putString("pref_sip_push_notification_sound", sound);
                    editor.apply();
                }

                // Any exception above is logged and ends the method, so a failure on the first
                // sound also skips this one.
                setAlarmSound(context, NotificationSoundUtil.findSoundUri(context, persistentAlarmFilename.split("\\.")[0]));
            }
            catch (final Exception e)
            {
                Log.e("NotificationToneHelper", e.toString());
            }
        }

    public static void setAlarmSound(final Context context, final Uri newValue)
    {
        // A null URI writes nothing, and the stored value stays as it was.
        if (newValue != null) {
            final String sound = newValue.toString();
            final Integer defaultValue = AccountUtils.DEFAULT_INDEX;
            Log.d("Notification", "setStringAlarmWithSound() called with: context = [" + context + "], newValue = [" + sound + "]");
            final SharedPreferences.Editor editor = context.getSharedPreferences("APP_SETTINGS", 0).edit();
            editor.putString("alarm_with_sound", sound);
            editor.apply();
        }
    }

}
