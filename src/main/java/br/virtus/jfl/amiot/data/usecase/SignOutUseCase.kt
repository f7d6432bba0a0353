/*
 * Signs the user out through the application data provider and returns an FResult instead of
 * throwing.
 */
package br.virtus.jfl.amiot.data.usecase

import android.util.Log
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

class SignOutUseCase(private val applicationDataProvider: ApplicationDataProvider) {

    companion object {
        const val TAG = "SignOutUseCase"
    }

    suspend fun performAction(): FResult<Boolean> {
        return try {
            // Sign-out runs before the user is cleared. If signOut throws, clearUser is skipped
            // and a Failure is returned.
            applicationDataProvider.signOut()
            applicationDataProvider.clearUser()
            FResult.Success(true)
        } catch (e: Exception) {
            Log.d(TAG, e.grabStackTrace())
            FResult.Failure(e)
        }
    }

}
