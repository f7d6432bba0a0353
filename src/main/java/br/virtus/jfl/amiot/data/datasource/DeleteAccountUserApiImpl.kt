/*
 * Sends a delete-account request to a remote endpoint through a service built by
 * ApiServiceFactory, authorising it with a bearer token from the authentication service.
 */
package br.virtus.jfl.amiot.data.datasource

import android.util.Log
import androidx.annotation.Keep
import br.virtus.jfl.amiot.data.extensions.addBearerPrefix
import br.virtus.jfl.amiot.data.repository.DeleteAccountUserApi
import br.virtus.jfl.amiot.data.service.ApiServiceFactory
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder
import br.virtus.jfl.amiot.data.service.DeleteAccountUserApiInterface
import br.virtus.jfl.amiot.data.service.DeleteUserRequestModel

@Keep
class DeleteAccountUserApiImpl(
        apiServiceFactory: ApiServiceFactory,
        private val authenticationServiceHolder: AuthenticationServiceHolder) : DeleteAccountUserApi {

    companion object {
        private const val TAG = "DeleteAccountUserApiImp"
    }

    /**
     * Fetched on each call rather than cached, so each request carries whatever token the current
     * authentication service returns.
     */
    private suspend fun createBearerAccessToken() : String {
        return authenticationServiceHolder.get().getToken().addBearerPrefix()
    }

    private val service: DeleteAccountUserApiInterface = apiServiceFactory.createService(DeleteAccountUserApiInterface::class.java, "https://delete-account.example/")

    override suspend fun deleteUserAccount(identity_id: String) : Boolean {
        // The request body pairs a fixed client label with the identity id passed in.
        val response = service.deleteUserAccount(model = DeleteUserRequestModel("Active Mobile V4", identityId = identity_id), token = createBearerAccessToken())
        Log.d(TAG, "deleteUserAccount() called with: identity_id = $response")
        // The result is only the response's success flag; its body is never read.
        return response.isSuccessful
    }
}
