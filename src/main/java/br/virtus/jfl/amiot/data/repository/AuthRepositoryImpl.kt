/*
 * Answers AuthRepository from two places: token requests go to IdTokenService, while user details
 * and sign-out go to CognitoSessionManager.
 */
package br.virtus.jfl.amiot.data.repository

import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.service.IdTokenService
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/** The signed-in Cognito user: its token, its attributes, its sign-out. */
class AuthRepositoryImpl(private val idTokenService: IdTokenService) : AuthRepository {

    override suspend fun getAccessToken(forceRefresh: Boolean): String =
        idTokenService.getIdToken(forceRefresh)

    /**
     * Suspends until the callback fires, then resumes with the Cognito attribute map or throws the
     * callback's exception in the caller; if no callback ever comes, the caller stays suspended.
     */
    override suspend fun fetchUserDetails(): Map<String, String> = suspendCoroutine { cont ->
        CognitoSessionManager.getUserDetails(object : CognitoSessionManager.UserDetailsCallback {
            override fun details(userDetails: CognitoUserDetails) {
                cont.resume(userDetails.attributes.attributes)
            }

            override fun onFailure(e: Exception) {
                cont.resumeWithException(e)
            }
        })
    }

    /**
     * Not a suspend function, so it returns as soon as both calls return; the outcome of
     * signOutGlobally is not checked here.
     */
    override fun signOut() {
        CognitoSessionManager.signOutGlobally()
        idTokenService.invalidate()
    }
}
