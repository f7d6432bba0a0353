package br.virtus.jfl.amiot

/**
 * The main screen's view model under the name its extension functions use; NotificationViewModel is
 * that class (unread count, notification repository, the camera association use cases).
 */
typealias MainActivityViewModel = NotificationViewModel
