/*
 * Reloads the fragment's notifications on every broadcast it is registered for, ignoring the
 * intent's contents.
 */
package br.virtus.jfl.amiot.ui.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReceiver(private val fragment: NotificationsFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        fragment.notificationViewModel.loadNotifications()
    }

}
