/*
 * Supplies the Cognito ID token to suspending callers and caches it in a field, so repeat calls
 * resume at once. The session manager's current token is copied in first. A callback fetch runs
 * only when no token is held or a refresh is forced. A failed fetch clears the cache and ends the
 * call with UserSessionExpired.
 */
package br.virtus.jfl.amiot.data.service

import android.util.Log
import br.virtus.jfl.amiot.domain.UserSessionExpired
import app.auth.CognitoSessionManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class CognitoIdTokenService : IdTokenService {

    private val cognitoManager = CognitoSessionManager.getInstance()

    private var idToken: String = ""

    override suspend fun getIdToken(forceRefreshToken: Boolean): String {
        return suspendCoroutine { continuation ->
            if (idToken.isEmpty()) {
                idToken = cognitoManager.idToken
            }
            if (idToken.isEmpty() || forceRefreshToken) {
                cognitoManager.fetchSession(object : CognitoSessionManager.TokensCallback {
                    override fun onSuccess(userId: String?, userToken: String) {
                        Log.d(TAG, "getIdToken onSuccess: ")
                        idToken = userToken
                        continuation.resume(userToken)
                    }

                    override fun onFailure(e: Exception?) {
                        Log.e(TAG, "getIdToken onFailure: ", e)
                        // Clearing the cache here makes the next call fetch again instead of
                        // returning a token from the failed session.
                        idToken = ""
                        continuation.resumeWithException(UserSessionExpired as Throwable)
                    }
                })
            } else {
                continuation.resume(idToken)
            }
        }
    }

    override suspend fun refreshToken() {
        getIdToken(true)
    }

        override suspend fun getUserId(): String =
    suspendCoroutine { continuation ->
        continuation.resume(CognitoSessionManager.getIdentityId())
    }

    /**
     * This clears only the local cache, so the next getIdToken reloads the token from the session
     * manager.
     */
    override fun invalidate() {
        idToken = ""
    }

    companion object {
        private const val TAG = "CognitoIdTokenService"
    }
}
