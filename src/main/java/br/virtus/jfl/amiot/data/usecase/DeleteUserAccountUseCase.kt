/*
 * Deletes the signed-in user's account through the data source, keyed by the Cognito identity id,
 * and returns the Boolean outcome in an FResult.
 */
package br.virtus.jfl.amiot.data.usecase

import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.FResult.Failure
import br.virtus.jfl.amiot.data.FResult.Success
import br.virtus.jfl.amiot.data.datasource.ActiveMobileDataSource
import br.virtus.jfl.amiot.data.extensions.grabStackTrace

class DeleteUserAccountUseCase(
    private val activeMobileDataSource: ActiveMobileDataSource,
    private val cognitoManager: CognitoSessionManager
) {
    companion object {
        const val TAG = "DeleteUserAccountUseCase"
    }

    suspend fun performAction(): FResult<Boolean> {
        return try {
            // Fetching the id sits inside the try, so a failure here also becomes a Failure and is
            // not thrown.
            val cognitoId = CognitoSessionManager.getIdentityId()
            val result: Boolean = activeMobileDataSource.deleteUserAccount(cognitoId)
            // Success may hold false, because the data source's Boolean is passed through, so
            // callers must check data as well as the result type.
            Success(data = result)
        } catch (exception: Exception) {
            // The stack trace is logged at debug level before the exception is returned.
            Log.d(TAG, exception.grabStackTrace())
            Failure(exception = exception)
        }
    }
}
