/*
 * Rebuilds requests that got an authentication challenge, so OkHttp can retry them with a valid
 * Authorization header. It compares the header the failed request sent with the token the holder's
 * service has stored. If they differ, it resends with the stored token; if they match, it asks the
 * service to refresh. Returning null tells OkHttp not to retry, and the failing response then
 * reaches the caller.
 */
package br.virtus.jfl.amiot.data.service

import android.annotation.SuppressLint
import br.virtus.jfl.amiot.data.extensions.addBearerPrefix
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AccessTokenAuthenticator(
    private val authenticationServiceHolder: AuthenticationServiceHolder
) : Authenticator {

    @SuppressLint("LongLogTag")
    override fun authenticate(route: Route?, response: Response): Request? =
        runBlocking {

            val initialToken = authenticationServiceHolder.get().getToken().addBearerPrefix()
            // A request sent without an Authorization header is never retried.
            val currentToken = response.request.header("Authorization") ?: return@runBlocking null
            when {
                // Headers without the prefix that addBearerPrefix adds are left alone.
                !currentToken.startsWith("".addBearerPrefix()) -> null
                else -> {
                    val latestToken = authenticationServiceHolder.get().getToken().addBearerPrefix()
                    if (currentToken != latestToken) {
                        // The stored token changed meanwhile: retry with it instead of refreshing
                        response.request.newBuilder().header("Authorization", latestToken).build()
                    } else {
                        // Refreshes only when the failed request already carried the stored token.
                        val newToken = authenticationServiceHolder.get().refreshToken().addBearerPrefix()
                        response.request.newBuilder().header("Authorization", newToken).build()
                    }
                }
            }
        }

}
