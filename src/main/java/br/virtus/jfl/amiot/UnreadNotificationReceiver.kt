/*
 * On each broadcast, asks the repository for the unread count and writes it into the activity view
 * model's LiveData, which its observers then see.
 */
package br.virtus.jfl.amiot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UnreadNotificationReceiver(val activity: MainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val viewModel = activity.viewModel
        viewModel.unreadCount.value = viewModel.notificationRepository.getUnreadNotificationNumber()
    }
}
