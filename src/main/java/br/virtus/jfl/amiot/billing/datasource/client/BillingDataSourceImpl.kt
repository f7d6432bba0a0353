/*
 * Fetches subscription purchases and SKU details from the Play Billing client held by
 * BillingProvider. If that client is not ready, a fetch suspends, stores its continuation and asks
 * the provider for a client. The provider reports the outcome to onConnectionResult, which resumes
 * or fails the waiting fetch. Each query result passes through validateResponse, so a non-OK
 * response code surfaces as a BaseServiceException.
 */
package br.virtus.jfl.amiot.billing.datasource.client

import android.util.Log
import androidx.lifecycle.MutableLiveData
import br.virtus.jfl.amiot.billing.model.subscription.ConnectionListener
import br.virtus.jfl.amiot.billing.provider.BillingProvider
import br.virtus.jfl.amiot.billing.utils.runIO
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class BillingDataSourceImpl(private val billingProvider: BillingProvider) :
    ConnectionListener,
    BillingDataSource {

    /**
     * Being lateinit, this throws if read before setPurchasesCallback has set it.
     */
    private lateinit var purchasesCallback: (data: FResult<List<Purchase>>) -> Unit
    /**
     * The fetch suspended while waiting for a connection; null when no fetch waits.
     */
    private var connectionContinuation: Continuation<Boolean>? = null

    private val connectionResultLiveData = MutableLiveData<FResult<Boolean>>()

    /**
     * Registering as the provider's listener routes connection outcomes to onConnectionResult, which
     * wakes suspended fetches.
     */
    init {
        billingProvider.connectionListener = this
    }

    override suspend fun fetchPurchases(): List<Purchase> = runIO {
        if (billingProvider.billingClient!!.isReady) {
            connectionContinuation?.resume(true)
        } else {
            // Suspend the coroutine and store the continuation, then (re)connect: the outcome
            // resumes it through onConnectionResult, also when it arrives at once (no Play Store).
            suspendCoroutine<Boolean> { connectionContinuation = it; billingProvider.getBillingClient() }
        }
        // Runs only once the client is connected, and queries subscriptions, not one-time
        // products.
        val result = billingProvider.billingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS)
        val billingResult = result.billingResult
        validateResponse(billingResult)
        // Reached only after an OK response; a null purchase list becomes empty, so callers never
        // get null.
        return@runIO result.purchasesList ?: emptyList()
    }

    override suspend fun fetchSkuDetails(skuList: List<String>): List<SkuDetails> = runIO {
        if (!billingProvider.billingClient!!.isReady) {
            // The stored continuation resumes from onConnectionResult with true, or with the
            // connection failure as an exception.
            suspendCoroutine<Boolean> { connectionContinuation = it; billingProvider.getBillingClient() }
        }
        return@runIO getSkuDetailsList(skuList)
    }

    /**
     * Callers must make sure the client is connected first, as fetchSkuDetails does; the
     * suspending querySkuDetails extension waits for the query without a callback.
     */
    suspend fun getSkuDetailsList(skuList: List<String>): List<SkuDetails> {
        val params = SkuDetailsParams
            .newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(skuList)
            .build()
        val skuDetailsResult = billingProvider.billingClient!!.querySkuDetails(params)
        val billingResult = skuDetailsResult.billingResult
        validateResponse(billingResult)
        return skuDetailsResult.skuDetailsList ?: emptyList()
    }

    override fun setPurchasesCallback(callback: (data: FResult<List<Purchase>>) -> Unit) {
        this.purchasesCallback = callback
    }

    override fun onConnectionResult(res: FResult<Boolean>) {
        // A success resumes with true whatever Boolean the FResult carries; a failure makes the
        // suspended fetch throw res.failure.
        res.fold(
            onSuccess = {
                connectionContinuation?.resume(true)
            },
            onFailure = {
                connectionContinuation?.resumeWithException(res.failure!!)
            }
        )
        // Cleared after either branch, because a continuation may be resumed only once and a later
        // outcome would otherwise throw.
        connectionContinuation = null
        // postValue may be called off the main thread; if several outcomes arrive quickly,
        // observers may see only the latest.
        connectionResultLiveData.postValue(res)
    }

    /**
     * Logs each response, then turns any code other than OK into a BaseServiceException with the
     * code and debug message, so the caller never reads that result's list.
     */
    private fun validateResponse(billingResult: BillingResult) {
        val code = billingResult.responseCode
        val message = billingResult.debugMessage
        Log.i("PROVIDER_BILLING", "validateResponse $code $message")
        if (code != BillingClient.BillingResponseCode.OK) {
            throw BaseServiceException(code, message)
        }
    }
}
