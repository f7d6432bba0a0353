/*
 * Declares id token access, user id lookup, token refresh and invalidation.
 */
package br.virtus.jfl.amiot.data.service

interface IdTokenService {
    suspend fun getIdToken(forceRefresh: Boolean = true): String
    suspend fun getUserId(): String
    suspend fun refreshToken()
    fun invalidate()
}
