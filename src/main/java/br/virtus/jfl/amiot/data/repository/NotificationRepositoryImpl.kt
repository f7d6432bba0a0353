/*
 * Stores and reads notifications through the NotificationDAO that is taken from the DatabaseHelper
 * singleton when the repository is built. Creating and listing turn any Exception into
 * FResult.Failure, while the unread count logs the error and falls back to zero.
 */
package br.virtus.jfl.amiot.data.repository

import android.util.Log
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.NotificationDAO
import br.virtus.jfl.amiot.domain.NotificationEntity

class NotificationRepositoryImpl : NotificationRepository {

    /**
     * Obtained once at construction, so DatabaseHelper must already be usable when this class is
     * instantiated.
     */
    val notificationDao: NotificationDAO = DatabaseHelper.getInstance().notificationDAO
    private val logTag = "NotificationRepositoryI"

    override fun createNotifications(notificationEntities: List<NotificationEntity>): FResult<List<NotificationEntity>> {
        return try {
            // Inserts run inside the DAO's batch call, and on success the same input list is
            // returned rather than reloaded rows.
            notificationDao.callBatchTasks {
                notificationEntities.forEach {
                    Log.d("NotificationRepository", "createNotifications: $it")
                    notificationDao.create(it)
                }
            }
            FResult.Success(notificationEntities)
        } catch (e: Exception) {
            FResult.Failure(e)
        }
    }

    override fun getNotifications(): FResult<List<NotificationEntity>> {
        return try {
            // orderBy with false sorts in descending order, so the highest id comes first.
            FResult.Success(
                notificationDao
                    .queryBuilder()
                    .orderBy("id", false)
                    .query()
            )
        } catch (e: Exception) {
            FResult.Failure(e)
        }
    }

    override fun getUnreadNotificationNumber(): Int {
        return try {
            // Loads every unread row only to count them, and a result of 0 can also mean the query
            // failed.
            notificationDao.queryBuilder().where()
                .eq("notification_read", false)
                .query()
                .size
        } catch (e: Exception) {
            Log.e(logTag, "getUnreadNotificationNumber: ", e)
            0
        }
    }
}
