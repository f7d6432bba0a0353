/*
 * Room DAO for subscription rows; all its operations come from BaseDao.
 */
package br.virtus.jfl.amiot.billing.database

import androidx.room.Dao

@Dao
interface SubscriptionDao : BaseDao<SubscriptionEntity>
