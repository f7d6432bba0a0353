/*
 * Contract for deleting a user account by identity id, reporting success as a Boolean.
 */
package br.virtus.jfl.amiot.data.datasource

import androidx.annotation.Keep

@Keep
interface ActiveMobileDataSource {
    suspend fun deleteUserAccount(identityId: String): Boolean
}
