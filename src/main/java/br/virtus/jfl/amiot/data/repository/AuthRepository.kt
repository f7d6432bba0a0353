/*
 * Declares authentication operations: suspending token and user-detail fetches, plus a synchronous
 * sign-out.
 */
package br.virtus.jfl.amiot.data.repository

interface AuthRepository {
    suspend fun getAccessToken(forceRefresh: Boolean = false): String
    suspend fun fetchUserDetails(): Map<String, String>
    fun signOut()
}
