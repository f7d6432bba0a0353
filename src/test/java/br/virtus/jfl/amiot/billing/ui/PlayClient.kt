/*
 * Provides a BillingClient for tests that answers at once on the calling thread and a helper that
 * seeds a subscribed account and signs it in. Connection setup, SKU queries, purchase queries,
 * acknowledgement and billing flows report OK; SKU queries build one subscription detail for each
 * requested id, purchase queries return nothing, and launched flows are recorded for inspection.
 * The other async queries never call their listener. signedInSubscriber writes a purchase row and
 * a company row for the account before signing in through the app's start.
 */
package br.virtus.jfl.amiot.billing.ui

import android.app.Activity
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.SignedInApp
import com.android.billingclient.api.*

/** A Play client as the library would hand one over: ready, one plan, no purchases; it notes each launched flow. */
class PlayClient : BillingClient() {
    // Appended to on each launchBillingFlow and never cleared.
    val launched = mutableListOf<BillingFlowParams>()
    private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED
    // The listener runs before startConnection returns.
    override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)
    override fun endConnection() = Unit
    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(ok, params.skusList.map {
            // Every id gets the same details; price_amount_micros 9,900,000 corresponds to 9.90 in
            // the currency.
            SkuDetails("""{"productId":"$it","type":"subs","title":"Premium","description":"Company plan","price":"R$ 9,90","price_amount_micros":9900000,"price_currency_code":"BRL"}""")
        })
    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) = listener.onQueryPurchasesResponse(ok, mutableListOf())
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult = ok.also { launched += params }
    override fun isFeatureSupported(feature: String) = ok
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = ok
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = ok
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = ok
    override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = l.onAcknowledgePurchaseResponse(ok)
    // These calls, through queryPurchaseHistoryAsync, return without ever calling their listener.
    override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = Unit
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = Unit
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = Unit
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = Unit
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = Unit
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = Unit
    override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) = Unit
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = Unit
    override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = Unit
    override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) = l.onQueryPurchasesResponse(ok, mutableListOf())
}

/**
 * An account with an active Android subscription and its company (whose own subscription has
 * [companyStatus], 1 active, 0 expired, [primary] colour and [logo] URL) in the cloud, signed in through the sign-in screen.
 */
fun signedInSubscriber(email: String, companyStatus: Int = 1, primary: String = "#FED01E", logo: String = ""): MainActivity {
    SignedInApp.createAccount(email)
    val user = SignedInApp.cloudUserId(email)
    val now = System.currentTimeMillis()
    // 30 × 86,400,000 = 2,592,000,000 ms.
    val month = 30 * 86_400_000L
    SignedInApp.cloudPut("purchase-table", "OrderId" to "GPA.7", "TransactionId" to "GPA.7", "UserId" to user,
        "SkuId" to "subs_premium_v1", "Platform" to "android", "SubscriptionStatus" to 1, "Validated" to 1,
        "PurchaseDateMillis" to now, "ExpirationDateMillis" to now + month, "SkuPurchaseToken" to "tok-7")
    SignedInApp.cloudPut("company-table", "UserId" to user, "CompanyName" to "Acme", "CompanyWebSite" to "acme.example",
        "PrimaryColor" to primary, "SecondaryColor" to "#009AD8", "EntryBackgroundColor" to "#FF585858",
        "EntryTextColor" to "#FFFFFFFF", "SubscriptionStatus" to companyStatus, "Validated" to 1,
        "ExpirationDateMillis" to if (companyStatus == 1) now + month else now - month,
        *(if (logo.isEmpty()) arrayOf() else arrayOf<Pair<String, Any>>("LogoUrl" to logo, "LogoLastModificationMillis" to now.toString())))
    // The cast throws if sign-in ends on another activity.
    return SignedInApp.signIn(AppStarter.start(), email, SignedInApp.PASSWORD) as MainActivity
}
