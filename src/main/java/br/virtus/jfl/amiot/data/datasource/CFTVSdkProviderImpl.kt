/*
 * Wraps the EZOpenSDK camera SDK behind CFTVSdkProvider. It creates the SDK lazily from stored or
 * freshly fetched credentials, lists and renames devices, and clears the session. Device calls run
 * through tryBlock on the IO dispatcher. tryBlock turns SDK and network errors into
 * BaseServiceException. For the three codes treated as authentication failures, it refreshes
 * credentials and runs the call once more. The sdk and credentials fields are shared state:
 * getSdk, applyCredentials, setupSdk and invalidateSession all read or write them, and only getSdk
 * creates the SDK.
 */
package br.virtus.jfl.amiot.data.datasource

import android.util.Log
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.DeviceImpl
import com.videogo.exception.BaseException
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EzvizAPI
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class CFTVSdkProviderImpl(
    private val applicationDataProvider: ApplicationDataProvider,
    private val remoteCFTVDataSource: RemoteCFTVDataSource,
    private val authCFTVDataSource: AuthCFTVDataSource
) : CFTVSdkProvider {

    /**
     * Stays null until the first getSdk call with a non-empty account id; until then
     * applyCredentials and setupSdk change nothing in the SDK.
     */
    private var sdk: EZOpenSDK? = null
    /**
     * Starts with an empty token, so getSdk fetches remote credentials unless stored credentials
     * already hold a token.
     */
    private var credentials: CFTVCredentials = CFTVCredentialsImpl("", "", "", "", 0L, "")

    /**
     * Pushes the token into the SDK only if it exists, and sets the area domain only when it is
     * non-empty. The field is updated in every case, and getSdk compares against it to detect
     * changes.
     */
    private fun applyCredentials(credentials: CFTVCredentials) {
        this.sdk?.let {
            it.setAccessToken(credentials.token)
            if (credentials.areaDomain.isNotEmpty()) {
                EzvizAPI.getInstance().setAreaDomain(credentials.areaDomain)
            }
        }
        this.credentials = credentials
    }

    override suspend fun fetchDevices(pageStart: Int, pageSize: Int): List<Device> = tryBlock {
        // Without a DVR account id, this returns an empty list without touching the SDK or the
        // network.
        if (applicationDataProvider.dVRAccountId.isEmpty()) return@tryBlock emptyList()
        val sdk = getSdk()
        // A null SDK becomes code 10002, which is one of the authentication codes, so tryBlock
        // refreshes credentials and repeats the listing once.
        val ezDeviceInfos = sdk?.getDeviceList(pageStart, pageSize) ?: throw BaseServiceException(10002, "")

        ezDeviceInfos.map { device ->
            DeviceImpl().apply {
                this.name = device.deviceName
                this.serialNumber = device.deviceSerial
                this.model = device.deviceType
                // The SDK reports status and encryption as integers, and only the value 1 maps to
                // true.
                this.status = device.status == 1
                this.isEncrypted = device.isEncrypt == 1
                this.cameraNumber = device.cameraNum
                this.isSupportRelaySpeed = device.isSupportDirectInnerRelaySpeed
            }
        }
    }

    override suspend fun getCredentials(): CFTVCredentials = authCFTVDataSource.fetchCFTVCredentials()

    override suspend fun invalidateSession() {
        // The SDK instance is kept. On the next getSdk call, the empty in-memory token differs
        // from any stored one, so the stored token is reapplied.
        applyCredentials(CFTVCredentialsImpl("", "", "", "", 0L, ""))
        this.sdk?.ezAccessToken?.accessToken = ""
    }

    /**
     * Credentials are stored before setupSdk, which throws on an empty token. applyCredentials
     * then updates the field that is returned.
     */
    override suspend fun refreshCredentials(): CFTVCredentials = makeNetworkCall {
        val cftvCredentials = fetchRemoteCredentials()
        authCFTVDataSource.storeCFTVCredentials(cftvCredentials)
        this.setupSdk(cftvCredentials)
        this.applyCredentials(cftvCredentials)
        return@makeNetworkCall this.credentials
    }

    override suspend fun updateDeviceNameBy(serialNumber: String, newName: String): Boolean = tryBlock {
        val sdk = getSdk()
        // With no SDK (for example, an empty account id), renaming reports false instead of an
        // error.
        val setDeviceName = sdk?.setDeviceName(serialNumber, newName) ?: false
        setDeviceName
    }

    /**
     * Combines the active account's email and DVR id with the subaccount token from the remote
     * source.
     */
    private suspend fun fetchRemoteCredentials(): CFTVCredentials {
        val subaccountToken = remoteCFTVDataSource.getSubaccountToken()
        val cftvCredentials = CFTVCredentialsImpl(
            ownerEmail = applicationDataProvider.activeAccountEmail,
            accountId = applicationDataProvider.dVRAccountId,
            appKey = subaccountToken.appKey,
            token = subaccountToken.value,
            tokenExpirationTime = subaccountToken.expireTime.toLong(),
            areaDomain = subaccountToken.areaDomain
        )
        return cftvCredentials
    }

    private suspend fun getSdk(): EZOpenSDK? {
        if (applicationDataProvider.dVRAccountId.isEmpty()) return null
        var credentials = getCredentials()
        // Refreshes only when both the stored token and the in-memory token are empty.
        if (credentials.token.isNullOrEmpty() && this.credentials.token.isBlank()) {
            credentials = refreshCredentials()
        }

        if (sdk == null) {
            Log.e(TAG, "SDK initialization")
            applyCredentials(credentials)
            // SDK not initialized, initialize it
            EZOpenSDK.showSDKLog(true)
            EZOpenSDK.enableP2P(false)
            // initLib needs the app key, which is why applyCredentials runs first to fill
            // this.credentials.
            EZOpenSDK.initLib(applicationDataProvider.application, this.credentials.appKey)
            sdk = EZOpenSDK.getInstance()
            sdk?.setAccessToken(this.credentials.token)
            EzvizAPI.getInstance().setAreaDomain(this.credentials.areaDomain)
        } else {
            // SDK already initialized, check if credentials have changed
            val hasCredentialsChanged = this.credentials.token != credentials.token

            // Only the token is compared, so a change to the app key or area domain alone is not
            // applied here.
            if (hasCredentialsChanged) {
                applyCredentials(credentials)
                sdk?.setAccessToken(this.credentials.token)
                EzvizAPI.getInstance().setAreaDomain(this.credentials.areaDomain)
            }
            Log.d(TAG, "hasCredentialsChanged: $hasCredentialsChanged ")
        }


        return sdk!!
    }

    /**
     * Codes 400902, 110002 and 10002 count as authentication failures and make tryBlock call
     * reauthenticate.
     */
    private fun isAuthenticationException(e: BaseServiceException) = e.code == 400902 || e.code == 110002 || e.code == 10002

    private fun isAuthenticationException(e: BaseException) = e.errorCode == 400902 || e.errorCode == 110002 || e.errorCode == 10002

    private suspend fun <T> makeNetworkCall(function: suspend () -> T): T = withContext(Dispatchers.IO) {
        function()
    }

    /**
     * Refreshes credentials, then runs the function once. Failures are mapped to the same codes as
     * in tryBlock, but with no further retry. An exception from refreshCredentials itself
     * propagates unmapped.
     */
    private suspend fun <T> reauthenticate(function: suspend () -> T, e: Exception): T {
        refreshCredentials()

        return try {
            function()
        } catch (base: BaseException) {
            throw BaseServiceException(base.errorCode, base.message ?: "Unknown error")
        } catch (unknown: UnknownHostException) {
            throw BaseServiceException(400031, unknown.message ?: "")
        } catch (e: Exception) {
            throw BaseServiceException(11, e.message ?: "")
        }
    }

    private fun setupSdk(credentials: CFTVCredentials) {
        Log.d(TAG, "setupSdk")

        // Rejects empty tokens before they reach the SDK, which aborts refreshCredentials before
        // anything is applied.
        if (credentials.token.isEmpty()) throw IllegalStateException("SDK not configured, call setup before")

        this.sdk?.let {
            it.setAccessToken(credentials.token)
            EzvizAPI.getInstance().setAreaDomain(credentials.areaDomain)
        }
    }

    /**
     * The function is run on Dispatchers.IO. Any exception thrown there is caught and either
     * retried through reauthenticate or rethrown as BaseServiceException.
     */
    private suspend fun <T> tryBlock(function: suspend () -> T): T = coroutineScope {
        return@coroutineScope withContext(Dispatchers.IO) {
            try {
                function()
            } catch (base: Exception) {
                when (base) {
                    is BaseServiceException -> {
                        if (isAuthenticationException(base)) {
                            reauthenticate(function, base)
                        } else throw BaseServiceException(base.code, base.message ?: "Unknown error")
                    }

                    is BaseException -> {
                        if (isAuthenticationException(base)) {
                            reauthenticate(function, base)
                        } else throw BaseServiceException(base.errorCode, base.message ?: "Unknown error")
                    }

                    is UnknownHostException -> throw BaseServiceException(400031, base.message ?: "")
                    else -> {
                        // Unexpected exception types are logged with their stack trace and
                        // reported as generic code 11.
                        Log.wtf("BaseServiceException", base.grabStackTrace())
                        throw BaseServiceException(11, base.message ?: "")
                    }
                }
            }
        }// Retry block
    }

    companion object {
        const val TAG = "CFTVSdkProvider"
    }
}
