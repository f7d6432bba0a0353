/*
 * Exposes user details and access tokens from the auth repository to suspending callers. Every
 * call goes through one helper that moves the repository work onto the IO dispatcher, so callers
 * on the main thread are not blocked.
 */
package br.virtus.jfl.amiot.data.service

import br.virtus.jfl.amiot.data.repository.AuthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class AuthenticationServiceImpl(
    private val authRepository: AuthRepository
) : AuthenticationService {

    override suspend fun fetchUserDetails(): Map<String, String> =
        makeNetworkCall { authRepository.fetchUserDetails() }

    override suspend fun getToken(): String =
        makeNetworkCall {
            authRepository.getAccessToken()
        }

    override suspend fun refreshToken(): String =
        makeNetworkCall {
            // This differs from getToken only in passing forceRefresh = true to the repository.
            authRepository.getAccessToken(forceRefresh = true)
        }

    // Runs the given call on the IO dispatcher inside its own coroutine scope
    private suspend fun <T> makeNetworkCall(function: suspend () -> T): T =
        coroutineScope {
            withContext(Dispatchers.IO) { function() }
        }
}
