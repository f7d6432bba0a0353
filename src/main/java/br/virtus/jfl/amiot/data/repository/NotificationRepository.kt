/*
 * Contract for storing and listing notifications as FResult, and for counting unread ones as a
 * plain Int.
 */
package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.NotificationEntity

interface NotificationRepository {
    fun createNotifications(notificationEntities: List<NotificationEntity>): FResult<List<NotificationEntity>>
    fun getNotifications(): FResult<List<NotificationEntity>>
    fun getUnreadNotificationNumber(): Int
}
