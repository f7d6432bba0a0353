/*
 * Updates one attribute of the current Cognito user-pool user, turning a callback-based background
 * call into a suspend function. update builds a one-entry attribute set and passes a callback,
 * wrapped in AttributeAdapter, to updateAttributesInBackground; that callback resumes the
 * suspended caller with Success(true) or Failure.
 */
package br.virtus.jfl.amiot.data.service

import app.auth.AttributeAdapter
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.FResult
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UpdateCognitoAttributeService : UpdateAttributeService {

    override suspend fun update(key: String, value: String): FResult<Boolean> {

        // The coroutine stays suspended until a callback method resumes it; a second resume would
        // throw.
        return suspendCoroutine { cont ->

            val cognitoCallback = object : CognitoSessionManager.AttributeUpdateCallback {

                override fun onSuccess() {
                    cont.resume(FResult.Success(true))
                }

                override fun onFailure(exception: Exception?) {
                    // A null exception becomes a plain Exception, so every Failure carries one.
                    cont.resume(FResult.Failure(exception ?: Exception()))
                }
            }

            // Sends the single attribute change for the current Cognito user
            val attributes = CognitoUserAttributes()
            attributes.addAttribute(key, value)
            val handler = AttributeAdapter(cognitoCallback)
            CognitoSessionManager.userPool.currentUser.updateAttributesInBackground(attributes, handler)

        }

    }


}
