/*
 * Suspending contract to get or refresh a token and read user details.
 */
package br.virtus.jfl.amiot.data.service

interface AuthenticationService {

    suspend fun getToken(): String

    suspend fun refreshToken(): String
    suspend fun fetchUserDetails(): Map<String, String>
}
