package br.virtus.jfl.amiot.ui.notifications

import br.virtus.jfl.amiot.domain.Notification

interface NotificationClickListener {
    /**
     * Receives the notification the user tapped.
     */
    fun onNotificationClick(notification: Notification)
}
