/*
 * Suspending call that deletes a user account by token, reporting success.
 */
package br.virtus.jfl.amiot.data.repository

import androidx.annotation.Keep

@Keep
interface DeleteAccountUserApi {

    suspend fun deleteUserAccount(userToken: String): Boolean
}
