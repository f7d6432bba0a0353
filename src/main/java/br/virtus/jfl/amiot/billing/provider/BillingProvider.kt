/*
 * Wraps Google Play Billing for the app. It builds one client on demand and reconnects it whenever
 * the service drops. It launches subscription changes against the last stored purchase token, and
 * it turns setup and purchase callbacks into FResult values. getBillingClient is the single way in
 * and starts a connection whenever the client is not ready; the outcome comes back later through
 * onBillingSetupFinished. Purchases come in through onPurchasesUpdated and are filtered to the
 * current user before they reach purchaseChangeListener. Results are dropped if no listener is
 * assigned when a callback fires.
 */
package br.virtus.jfl.amiot.billing.provider

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import br.virtus.jfl.amiot.billing.model.subscription.ConnectionListener
import br.virtus.jfl.amiot.billing.model.subscription.PurchaseChangeListener
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.domain.BaseServiceException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails

/**
 * Holds one BillingClient and is both its purchases listener and its connection listener,
 * forwarding results to the optional listeners. MainActivity observes it, so the client is built
 * and connected when the signed-in screen is created.
 */
class BillingProvider(
    private val applicationContext: Context,
    val applicationDataProvider: ApplicationDataProvider
) : PurchasesUpdatedListener, BillingClientStateListener, LifecycleObserver {

    /**
     * Created on first use by getBillingClient and never reset to null, so later reconnects reuse
     * the same client instance.
     */
    var billingClient: BillingClient? = null
    var connectionListener: ConnectionListener? = null
    var purchaseChangeListener: PurchaseChangeListener? = null

    /**
     * The JvmName avoids a clash with the JVM getter generated for billingClient. The client is
     * returned at once, even when the connection just started has not finished; readiness is
     * reported later through onBillingSetupFinished.
     */
    @JvmName("connectBillingClient")
    fun getBillingClient(): BillingClient {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(applicationContext)
                .setListener(this)
                .enablePendingPurchases()
                .build()
        }
        // The check covers both a null and a disconnected client, so each call made before setup
        // finishes starts another connection attempt.
        if (billingClient?.isReady != true) {
            Log.d("BillingProvider", "BillingClient: Start connection...")
            billingClient!!.startConnection(this)
        }
        return billingClient!!
    }

    /**
     * Does nothing when no previous subscription token is stored, so it only replaces an existing
     * subscription and never starts a first one.
     */
    fun launchSubscriptionUpdate(activity: FragmentActivity, skuDetails: SkuDetails) {
        val purchaseToken = applicationDataProvider.lastSubscriptionToken?.token
        if (purchaseToken != null) {
            val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(purchaseToken)
                .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION)
                .build()

            val billingParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setSubscriptionUpdateParams(updateParams)
                .setObfuscatedAccountId(applicationDataProvider.cognitoUserId)
                .build()

            getBillingClient().launchBillingFlow(activity, billingParams)
        }
    }

    /**
     * Runs when the observing lifecycle is created, and is also reused by
     * onBillingServiceDisconnected to reconnect.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun create() {
        Log.d("BillingProvider", "ON_CREATE")
        billingClient = getBillingClient()
    }

    /**
     * Reconnects immediately, with no delay and no limit on retries; each disconnect triggers one
     * new connection attempt.
     */
    override fun onBillingServiceDisconnected() {
        Log.d("BillingProvider", "onBillingServiceDisconnected")
        create()
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        Log.d(
            "BillingProvider",
            "onBillingSetupFinished: ${result.responseCode} ${result.debugMessage}"
        )
        // Any code other than OK reaches the listener as a BaseServiceException that carries the
        // code and the debug message.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            connectionListener?.onConnectionResult(FResult.Success(true))
        } else {
            connectionListener?.onConnectionResult(
                FResult.Failure(
                    BaseServiceException(
                        result.responseCode,
                        result.debugMessage
                    )
                )
            )
        }
    }

    override fun onPurchasesUpdated(
        result: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        Log.d(
            "BillingProvider",
            "onPurchasesUpdated() called with: result = $result, purchases = $purchases"
        )
        Log.e("onPurchasesUpdated", purchases.toString())
        val responseCode = result.responseCode
        val debugMessage = result.debugMessage
        // Only purchases made by the current user are reported
        val filteredPurchases = purchases
            ?.filter { it.accountIdentifiers?.obfuscatedAccountId == applicationDataProvider.cognitoUserId }

        // A null purchase list on OK is reported as a successful empty list.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            purchaseChangeListener?.onPurchaseChange(
                FResult.Success(filteredPurchases ?: listOf())
            )
        } else {
            val baseServiceException = BaseServiceException(responseCode, debugMessage)
            purchaseChangeListener?.onPurchaseChange(FResult.Failure(baseServiceException))
            Log.wtf("BillingProvider", "onSkuDetailsResponse: $responseCode $debugMessage")
        }
    }

    companion object
}
