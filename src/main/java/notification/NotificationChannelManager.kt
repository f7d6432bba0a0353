/*
 * Keeps Android notification channels in line with the app's sound settings and records in the
 * APP_SETTINGS preferences which channel id is live for each kind. Both entry points go through
 * setupChannel. It reuses an existing channel, builds a missing one with buildChannel, or deletes
 * one and builds a successor whose trailing digit is raised by one. Channel APIs exist from API
 * 26, and @TargetApi only silences lint, so callers must check the version.
 */
package notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log

import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.amiot.utils.AccountUtils

import java.sql.SQLException

object NotificationChannelManager {

    private const val NOTIFICATION_CHANNEL_MANAGER = "NotificationChannelMana"

    /**
     * Passes checkSound false, so channels that already exist are kept unchanged; the two flags
     * are written afterwards to the same preferences file.
     */
    @TargetApi(26)
    fun createFcmChannels(context: Context) {
        Log.d(NOTIFICATION_CHANNEL_MANAGER, "createChannelFCM() called with: context = [" + context + "]")

        // General
        var channelId = context.getString(R.string.notification_channel_id_general_v1)
        setupChannel(context, channelId, R.string.notification_channel_name_general, null, false)

        // Disarm
        channelId = context.getString(R.string.notification_channel_id_disarm_v1)
        setupChannel(context, channelId, R.string.notification_channel_name_disarm, null, false)

        // PGM
        channelId = context.getString(R.string.notification_channel_id_pgm_v1)
        setupChannel(context, channelId, R.string.notification_channel_name_pgm, null, false)

        // AlarmSound
        channelId = context.getString(R.string.notification_channel_id_alarm_sound_v1)
        setupChannel(context, channelId, R.string.notification_channel_name_alarm_sound, null, false)

        // Arm Silent
        channelId = context.getString(R.string.notification_channel_id_arm_silent_v1)
        setupChannel(context, channelId, R.string.notification_channel_name_arm_silent, null, false)

        // Arm
        channelId = context.getString(R.string.notification_channel_id_arm_v1)
        setupChannel(context, channelId, R.string.notification_channel_name_arm, null, false)

        // Problem
        channelId = context.getString(R.string.notification_channel_id_problem_v1)
        setupChannel(context, channelId, R.string.notification_channel_name_problem, null, false)

        // Remember that the channels were created
        val editor = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
        editor.putBoolean("notification_topic_created", true)
        editor.apply()
        val vibrationFixEditor = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
        vibrationFixEditor.putBoolean("pref_notification_channel_vibration_fix", true)
        vibrationFixEditor.apply()
    }

    /**
     * Replaces an existing channel when checkSound is true and its sound differs from channelUri,
     * or whenever recreateChannel is true, since && binds tighter than ||; returns whichever
     * channel ends up live.
     */
    @TargetApi(26)
    fun setupChannel(context: Context, id: String, name: Int, channelUri: Uri?, checkSound: Boolean, recreateChannel: Boolean = false): NotificationChannel? {
        Log.d(NOTIFICATION_CHANNEL_MANAGER, "setupChannel() called with: context = [" + context + "], id = [" + id + "], name = [" + name + "]")

        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        var channelWithVibration = mNotificationManager.getNotificationChannel(id)
        if (channelWithVibration == null) { //If the channel does not exist.
            channelWithVibration = buildChannel(context, id, name, channelUri, mNotificationManager)
        } else {
            // Checks if the sound of the channel's sound is different from channel set
            if (checkSound && channelWithVibration.sound != channelUri || recreateChannel) {
                // A channel's sound and vibration cannot be changed after creation, so the old
                // channel is removed and a successor is built under a new id.
                deleteChannel(context, id)

                val updateChannelId = StringBuilder(id)
                // Only the last character is parsed: "x_v1" becomes "x_v2" and "x_v9" becomes
                // "x_v10"; an id not ending in a digit makes Integer.valueOf throw
                // NumberFormatException.
                val index = Integer.valueOf(updateChannelId.substring(updateChannelId.length - 1)) + 1
                updateChannelId.deleteCharAt(updateChannelId.length - 1)

                // The recursive call keeps checkSound true but drops recreateChannel, so a
                // successor id that already exists is replaced only if its sound differs too.
                channelWithVibration = setupChannel(context, updateChannelId.append(index).toString(), name, channelUri, true)
            }
        }
        // The key is the id with every digit removed, so "x_v2" is stored under "x_v", overwriting
        // the value written for "x_v1".
        val key = channelWithVibration!!.id.replace("[0-9]".toRegex(), "")
        val channelName = channelWithVibration.id

        val editor = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
        editor.putString(key, channelName)
        editor.apply()

        Log.d(NOTIFICATION_CHANNEL_MANAGER, "Channel created " + channelWithVibration.getId())

        return channelWithVibration
    }

    /**
     * Sound, lights and vibration are set only when pref_sound_notifications is true or absent;
     * the channel is registered either way.
     */
    @TargetApi(26)
    private fun buildChannel(context: Context, channelId: String, name: Int, channelUri: Uri?, notificationManager: NotificationManager): NotificationChannel {
        Log.d(NOTIFICATION_CHANNEL_MANAGER, "buildChannel() called with: context = [" + context + "], channelId = [" + channelId + "], name = [" + name + "], channelUri = [" + channelUri + "]")

        val channel = NotificationChannel(channelId, context.getString(name), NotificationManager.IMPORTANCE_HIGH)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

        val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        val realSoundEnabled = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).getBoolean("pref_sound_notifications", true)
        // Ids containing alarm_sound take the alarm sound from AccountUtils; all others take the
        // SIP push sound.
        val isAlarmSound = channelId.contains("alarm_sound")

        if (realSoundEnabled) {
            val uri: String = if (isAlarmSound) {
                AccountUtils.getAlarmSound(context)
            } else {
                AccountUtils.getSipPushNotificationSound(context)
            }

            // A non-null channelUri overrides the sound read from AccountUtils.
            var soundUri = Uri.parse(uri)
            if (channelUri != null) {
                soundUri = channelUri
            }

            //set the sound, the vibration pattern and the light color
            if (RingtoneManager.getRingtone(context, soundUri) != null) {
                channel.setSound(soundUri, audioAttributes)
            } else {
                // Used when RingtoneManager cannot resolve soundUri to a ringtone.
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes)
            }
            channel.enableLights(true)
            channel.enableVibration(true)
            channel.lightColor = Color.YELLOW
            // Milliseconds alternating off and on: no delay, then three 300 ms buzzes separated by
            // 250 ms pauses.
            channel.vibrationPattern = longArrayOf(0L, 300L, 250L, 300L, 250L, 300L)
        }
        notificationManager.createNotificationChannel(channel)

        return channel
    }

    /**
     * Runs setupChannel with checkSound true for each subscription that queryByEmail returns for
     * CognitoSessionManager.getUserId(); the catch sits outside the loop, so an SQLException is
     * printed and the remaining subscriptions are skipped.
     */
    @JvmStatic
    fun recreateSubscriptionChannels(isRecreate: Boolean) {
        try {
            val pushSubscriptionDao = DatabaseHelper.getInstance().pushNotificationSubscription

            val userEmail = CognitoSessionManager.getUserId()

            val subscriptionList = pushSubscriptionDao.queryByEmail(userEmail)

            for (subscription in subscriptionList) {
                // Uri.parse returns non-null, so the sound comparison in setupChannel always
                // applies.
                setupChannel(
                    context = AMApplication.getAppContext(),
                    id = subscription.topic.getChannelIdBySharedPreference(),
                    name = subscription.topic.label,
                    channelUri = Uri.parse(subscription.sound),
                    checkSound = true,
                    recreateChannel = isRecreate
                )
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Leaves the APP_SETTINGS entry that maps this kind to the id untouched.
     */
    @TargetApi(26)
    fun deleteChannel(context: Context, id: String) {
        Log.d(NOTIFICATION_CHANNEL_MANAGER, "deleteChannel() called with: context = [" + context + "], id = [" + id + "]")

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.deleteNotificationChannel(id)
    }
}
