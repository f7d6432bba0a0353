/*
 * Manages a remote account, device and camera API. Each public method runs its call through
 * tryToMakingNetworkCall, which moves the work onto the IO dispatcher and turns every failure
 * except cancellation into BaseServiceException or UserNotAuthorizedException. The account id kept
 * in applicationDataProvider.dVRAccountId is the shared state: createSubaccount writes it, and the
 * token, device-creation, migration and getSubaccountId calls read it. Those calls therefore
 * depend on createSubaccount having stored an id beforehand.
 */
package br.virtus.jfl.amiot.data.datasource

import android.annotation.SuppressLint
import android.util.Log

import androidx.annotation.Keep

import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.repository.ActiveCloudIotApi
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.Account
import br.virtus.jfl.amiot.data.service.DvrCameras
import br.virtus.jfl.amiot.data.service.Token
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException

import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils
import org.json.JSONObject

import retrofit2.HttpException

import java.net.UnknownHostException

@Keep
class RemoteCFTVDataSourceImpl(
    private val applicationDataProvider: ApplicationDataProvider,
    private val apiService: ActiveCloudIotApi
) : RemoteCFTVDataSource {

    /**
     * Only HTTP 401 counts as an authentication failure; every other status goes through body
     * parsing instead.
     */
    private fun isAuthenticationException(e: HttpException) = e.code() == 401

    /**
     * Gives the lowercase hex form of the MD5 digest, always 32 characters. createSubaccount sends
     * this hash of the email rather than the email itself.
     */
    private fun md5(content: String): String =
        String(Hex.encodeHex(DigestUtils.md5(content)))

    @SuppressLint("LongLogTag")
    private fun throwBaseServiceException(e: HttpException): BaseServiceException =
        try {
            Log.e("RemoteCFTVDataSourceImpl", "exc.response: ${e.response()}")
            // Expects an error body whose "body" object holds "code" and "message". If the body is
            // null or not JSON, or if either key is missing or has another type, the code throws
            // and lands in the catch below, which gives code 11 with that exception's message.
            val response =
                JSONObject(e.response()?.errorBody()?.string()).get("body") as JSONObject

            // Accepts the code as text or as a number, so "401" and 401 both become 401.
            // Non-numeric text throws NumberFormatException, which the catch handles.
            val code = when (val code = response.get("code")) {
                is String -> code.toInt()
                else -> code as Int
            }
            val message = response.get("message") as String
            BaseServiceException(code, message)
        } catch (e: Exception) {
            //Houve algum erro na leitura de errorResponse
            BaseServiceException(
                11,
                e.message ?: ""
            )
        }


    @SuppressLint("LongLogTag")
    private suspend inline fun <RETURN> tryToMakingNetworkCall(crossinline function: suspend () -> RETURN): RETURN =
        coroutineScope {
            withContext(Dispatchers.IO) {
                // The order of the catches matters. A BaseServiceException thrown inside the block
                // passes through unchanged, so for example code 75 is not rewrapped as 11. A
                // CancellationException is rethrown so that cancelling the coroutine still cancels
                // it rather than surfacing as a service error.
                try {
                    function.invoke()
                } catch (e: UnknownHostException) {
                    throw BaseServiceException(400031, e.message ?: "")
                } catch (e: CognitoNotAuthorizedException) {
                    Log.e("RemoteCFTVDataSourceImpl", e.grabStackTrace())
                    throw UserNotAuthorizedException
                } catch (e: NotAuthorizedException) {
                    Log.e("RemoteCFTVDataSourceImpl", e.grabStackTrace())
                    throw UserNotAuthorizedException
                } catch (e: HttpException) {
                    Log.e("RemoteCFTVDataSourceImpl", e.grabStackTrace())
                    // A 401 gives UserNotAuthorizedException without reading the error body. Any
                    // other status is turned into a parsed BaseServiceException.
                    if (isAuthenticationException(e)) throw UserNotAuthorizedException
                    else throw throwBaseServiceException(e)
                } catch (e: BaseServiceException) {
                    throw e
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    //Houve algum outro erro: problema de parser, etc
                    Log.e("RemoteCFTVDataSourceImpl", e.grabStackTrace())
                    throw BaseServiceException(11, e.message ?: "")
                }
            }
        }

    override suspend fun createSubaccount(): Account = tryToMakingNetworkCall {
        val response = apiService.createSubaccount(md5(applicationDataProvider.activeAccountEmail))
        // Stores the account id, or an empty string if the response or result is null, before the
        // null check below. A failed creation therefore also clears any id stored earlier.
        applicationDataProvider.dVRAccountId = response?.result?.accountId ?: ""
        response?.result
            ?: throw BaseServiceException(75, "Unknown error on create account")
    }

    override suspend fun getSubaccountToken(): Token = tryToMakingNetworkCall {
        val response = apiService.getSubaccountToken(applicationDataProvider.dVRAccountId)
        response?.result
            ?: throw BaseServiceException(75, "Unknown error on get token")
    }

    override suspend fun createDevice(dvrpk: String, dvrlabel: String): Boolean {
        val result = tryToMakingNetworkCall {
            apiService.createDevice(applicationDataProvider.dVRAccountId, dvrpk, dvrlabel)?.result
        }
        // Only a result code of 200 counts as success. The platform's refusal (20002 no such
        // device, 20010 wrong code, 409 held by another account) leaves with its code; a missing
        // result gives false.
        if (result != null && result.code != 200) throw BaseServiceException(result.code, result.msg)
        return result != null
    }

    override suspend fun editCFTVLabel(
        dvrpk: String,
        dvrlabel: String
    ): Boolean = tryToMakingNetworkCall {
        // The response is discarded, so the result is true whenever the call does not throw.
        apiService.editDeviceVerificationCode(dvrpk, dvrlabel)
        true
    }

    override suspend fun migrateCFTVLabel(dvrs: List<Pair<String, String>>): List<Pair<String, String>> =
        tryToMakingNetworkCall {
            val response = apiService.migrateDvrLabels(
                applicationDataProvider.userIdentityId,
                applicationDataProvider.dVRAccountId,
                applicationDataProvider.activeAccountEmail,
                applicationDataProvider.cognitoUserName,
                dvrs
            )
            // Maps each returned entry to a pair of dvrpk and description. A null response or
            // result gives an empty list.
            response?.result?.map { Pair(it.dvrpk, it.dvrdescription) } ?: listOf()
        }

    override suspend fun deleteDevice(dvrpk: String, dvrlabel: String): Boolean =
        tryToMakingNetworkCall {
            val response = apiService.deleteDevice(dvrpk, dvrlabel)
            when {
                // Yields true only for result code 200. A null response, a null result or any
                // other code gives false instead of throwing.
                response?.result?.code == 200 -> true
                else -> false
            }
        }

    override suspend fun getCameraList(deviceSerial: String): DvrCameras =
        tryToMakingNetworkCall {
            // A null body makes the non-null assertion throw NullPointerException. The generic
            // handler then turns it into BaseServiceException with code 11.
            apiService.getCameraList(deviceSerial)!!
        }

    override suspend fun deleteSubaccountPermission(accountId: String, deviceId: String): Boolean =
        tryToMakingNetworkCall {
            val response = apiService.deleteSubaccountPermission(accountId, deviceId)
            when {
                response?.result?.code == 200 -> true
                else -> false
            }
        }

    /**
     * Makes no network call and only reads the stored id. It is empty if createSubaccount received
     * no id.
     */
    override suspend fun getSubaccountId(): String = applicationDataProvider.dVRAccountId

    private companion object {
        private const val TAG = "RemoteCFTVDataSourceImpl"
    }

}
