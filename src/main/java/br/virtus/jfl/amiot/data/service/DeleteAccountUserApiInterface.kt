/*
 * Retrofit call that deletes the user account, sending the request model as the body of a DELETE.
 */
package br.virtus.jfl.amiot.data.service

import org.jetbrains.annotations.NotNull
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.Header

interface DeleteAccountUserApiInterface {
    @HTTP(method = "DELETE", path = "account", hasBody = true)
    suspend fun deleteUserAccount(
        @Body @NotNull model: DeleteUserRequestModel,
        @Header("Authorization") token: String?
    ): Response<Unit>
}
