package br.virtus.jfl.amiot.ui.notifications

import br.virtus.jfl.amiot.domain.Notification

interface NotificationClickListener {
    /**
     * Receives the notification the user tapped.
     */
    fun onNotificationClick(notification: Notification)

    /**
     * The card's action icon for a notification linked to cameras.
     */
    fun assistantAction(notification: Notification)

    /**
     * The card's action icon for a notification that carries a location.
     */
    fun goToMapAction(notification: Notification)
}
