/*
 * Drives the signed-in app under Robolectric through the premium-plan screens, then checks which
 * dialogs appear and which purchase tokens reach the cloud purchase table. Tests seed the plan
 * catalogue through plan() or cloudPut. Some tests also put a PlayClient into
 * BillingProvider.billingClient, which records each billing flow launched. Navigation goes through
 * details() or changePlan(), and waitFor polls until a view, screen or dialog is ready. Tests that
 * leave billingClient alone end at the billing-unavailable dialog, and stopApp resets the shared
 * statics and Koin after each test.
 */
package br.virtus.jfl.amiot.billing.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.billing.provider.BillingProvider
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.ui.subscriptiondetails.SubscriptionDetailsFragment
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import cloud.standin.CloudStandIn
import com.android.billingclient.api.*
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Premium plan, purchase and "manage in Google Play" from Settings; without a Play Store the app is unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class SubscriptionJobsTest {
    @After
    fun stopApp() {
        // Each test starts the app again, so clearing statics and stopping Koin keeps singletons
        // such as BillingProvider, with its swapped client, from carrying into the next test.
        SignedInApp.forgetStatics()
        org.koin.core.context.stopKoin()
    }

    /**
     * Gives the message only while the latest dialog is an AlertDialog that is showing, and null
     * otherwise, so waitFor { dialogText() } keeps polling until an alert is up.
     */
    private fun dialogText(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Settings → "Premium plan" → the details screen, once its buttons answer. */
    private fun details(main: MainActivity): SubscriptionDetailsFragment {
        SignedInApp.openTab(main, R.id.navigation_settings)
        main.findViewById<View>(R.id.actionButton).performClick()
        // The wait is for the purchase button to have a click listener, not just for the fragment
        // to appear, so the caller's click is not lost on a screen whose listeners are not yet
        // set.
        return waitFor { (screen(main) as? SubscriptionDetailsFragment)?.takeIf { it.view?.findViewById<View>(R.id.btPremiumPurchase)?.hasOnClickListeners() == true } }!!
    }

    /** The purchase tokens the cloud has registered for a user (other tests' accounts share the table). */
    private fun tokens(user: String) = SignedInApp.cloudItems("purchase-table").filter { it.getAsJsonObject("UserId").get("S").asString == user }
        .map { it.getAsJsonObject("SkuPurchaseToken").get("S").asString }

    /**
     * Seeds the catalogue row with SkuId "premium", named "Premium" and enabled, bound to the
     * given Google SKU id.
     */
    private fun plan(googleSku: String) =
        SignedInApp.cloudPut("sku-table", "SkuId" to "premium", "Name" to "Premium", "GoogleSkuId" to googleSku, "Enabled" to 1)

    @Test
    fun manageInGooglePlayOpensItsSubscriptionPage() {
        val main = signedInSubscriber("manager@example.com")
        details(main).requireView().findViewById<View>(R.id.btCancelPremium).performClick()
        // The button opens an external VIEW intent, so the test reads it from the application's
        // queue of started activities, not from the app's own screens.
        val store = waitFor { shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity }!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/account/subscriptions?sku=subs_premium_v1&package=br.virtus.jfl.amiot", store.dataString)
    }

    /** Settings → Subscription history → Change plan, once home's refresh has found the owner's company and plan. */
    private fun changePlan(main: MainActivity): BillingServiceChangeSubscriptionFragment {
        // Home's user-type check (HomeViewModel.verifyUserTypeFlow) marks the company the screen asks for.
        waitFor { true.takeIf { get<StateService>(StateService::class.java).hasCompany() } }
        SignedInApp.openTab(main, R.id.navigation_settings)
        main.findViewById<View>(R.id.titleText).performClick()
        // The history list loads in the background, so the button is polled until it is actually
        // shown.
        val change = waitFor { main.findViewById<View>(R.id.bt_subscription_action)?.takeIf { it.isShown } }!!
        assertEquals(main.getString(R.string.subscription_history_change_plan), (change as TextView).text.toString())
        // The tap does nothing until the history has selected the current subscription (loaded in the background).
        return waitFor { screen(main) as? BillingServiceChangeSubscriptionFragment ?: null.also { change.performClick() } }!!
    }

    @Test
    fun ownerChangesPlanThroughPlayAndStaysUnpaid() {
        val main = signedInSubscriber("upgrader@example.com")
        // Two enabled plans give the change screen an offer list to choose from, and the test
        // picks the row at position 0.
        plan("subs_premium_v1")
        SignedInApp.cloudPut("sku-table", "SkuId" to "premium2", "Name" to "Premium 2", "GoogleSkuId" to "subs_premium_v2", "Enabled" to 1)
        val play = PlayClient()
        // Without this client, the change ends in the billing-unavailable dialog, as
        // changingPlanWithoutPlayStoreEndsBillingUnavailableAndReturns shows.
        get<BillingProvider>(BillingProvider::class.java).billingClient = play
        val screen = changePlan(main).requireView()
        // Asserts that the view is on screen, laid out with a non-zero size and enabled, then
        // returns it so the click can follow in the same expression.
        fun shown(v: View) = v.apply { assertTrue(isShown && width > 0 && height > 0 && isEnabled) }
        // Rows are bound after layout and loading, so the view holder is polled until it exists.
        val offer = waitFor { screen.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) }!!
        assertEquals("Choose your new plan:", screen.findViewById<TextView>(R.id.step1Text).text.toString())
        shown(offer.itemView.findViewById(R.id.btUpdate)).performClick()
        val confirm = shown(screen.findViewById<TextView>(R.id.generationButton)) as TextView
        assertEquals(main.getString(R.string.subscription_history_change_plan), confirm.text.toString())
        confirm.performClick()
        // The upgrade alert comes between the confirm button and Play, and only its positive
        // button goes on to launch the flow.
        assertEquals(main.getString(R.string.upgrade_subscription_alert), waitFor { dialogText() })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A first entry in play.launched shows that the app handed the change over to Play.
        assertTrue(waitFor { play.launched.firstOrNull() } != null)
        // Play has not reported a purchase the server accepted: only the plan the account had is registered.
        assertEquals(listOf("tok-7"), tokens(SignedInApp.cloudUserId("upgrader@example.com")))
    }

    @Test
    fun historyRowsNameTheirPlanAndState() {
        val main = signedInSubscriber("history@example.com")
        plan("subs_premium_v1")
        SignedInApp.openTab(main, R.id.navigation_settings)
        main.findViewById<View>(R.id.titleText).performClick()
        // The row's name is bound after the history loads, so the wait holds until the text is
        // non-empty.
        val name = waitFor { main.findViewById<RecyclerView>(R.id.rv_subscription_history)?.getChildAt(0)?.findViewById<TextView>(R.id.tv_subscription_name)?.takeIf { it.text.isNotEmpty() } }
        assertEquals("Premium", name?.text.toString())
        assertEquals("Your plan is active.", main.findViewById<TextView>(R.id.tv_subscription_state).text.toString())
    }

    @Test
    fun buyingWithoutACompanyAsksForTheCompanyFirst() {
        // Started without signedInSubscriber, so this account has neither a company nor a plan.
        val main = SignedInApp.start("nocompany@example.com")
        SignedInApp.openTab(main, R.id.navigation_settings)
        main.findViewById<View>(R.id.titleText).performClick()
        val buy = waitFor { main.findViewById<View>(R.id.bt_buy_subscription)?.takeIf { it.isShown } }!!
        assertEquals("You have no plan yet.", main.findViewById<TextView>(R.id.tv_subscription_state).text.toString())
        buy.performClick()
        // The company message comes before any billing call, so no PlayClient is needed here.
        assertEquals("Plans are for company accounts: create your company under My company in Settings first.", waitFor { dialogText() })
    }

    @Test
    fun changingPlanWithoutPlayStoreEndsBillingUnavailableAndReturns() {
        val main = signedInSubscriber("changer@example.com")
        // No PlayClient is swapped in, so the default billing client has no store to reach.
        changePlan(main)
        assertEquals(main.getString(R.string.billing_service_unavailable), waitFor { dialogText() })
        // The dialog shows over the change screen, which stays current until the dialog is
        // accepted.
        assertTrue(screen(main) is BillingServiceChangeSubscriptionFragment)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Accepting the dialog navigates back, and the history screen is polled for because the
        // return is asynchronous.
        assertTrue(waitFor { screen(main) as? SubscriptionHistoryFragment } != null)
    }

    @Test
    fun buyingWithoutPlayStoreEndsBillingUnavailable() {
        val main = SignedInApp.start("unpaid@example.com")
        // With the default billing client, the buy screen opens and then reports that billing is
        // unavailable.
        details(main).requireView().findViewById<View>(R.id.btPremiumPurchase).performClick()
        assertEquals(main.getString(R.string.billing_service_unavailable), waitFor { dialogText() })
        assertTrue(screen(main) is BillingServiceBuySubscriptionFragment)
    }

    @Test
    fun purchaseIsValidatedAndStaysUnpaidUntilTheServerAcceptsIt() {
        val main = SignedInApp.start("buyer@example.com")
        plan("subs_premium_v1")
        val play = PlayClient()
        get<BillingProvider>(BillingProvider::class.java).billingClient = play
        details(main).requireView().findViewById<View>(R.id.btPremiumPurchase).performClick()
        val buy = waitFor { screen(main) as? BillingServiceBuySubscriptionFragment }!!
        val list = buy.requireView().findViewById<RecyclerView>(R.id.rvSkuDetails)
        val offer = waitFor { list.findViewHolderForAdapterPosition(0) }!!
        offer.itemView.findViewById<View>(R.id.btUpdate).performClick()
        // Picking the offer is what should enable Confirm, and the assertion catches a disabled
        // button before the click.
        buy.requireView().findViewById<View>(R.id.btConfirm).apply { assertTrue(isEnabled) }.performClick()
        assertTrue(waitFor { play.launched.firstOrNull() } != null)
        val user = get<ApplicationDataProvider>(ApplicationDataProvider::class.java).cognitoUserId
        // Play reports the purchase; the app registers it with payment/google/validate, which refuses it.
        val provider = get<BillingProvider>(BillingProvider::class.java)
        // Calls onPurchasesUpdated directly, as Play would after a flow. It passes response code 0
        // and one unacknowledged purchase whose order id and token come from the argument.
        fun bought(token: String) = provider.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), mutableListOf(Purchase(
            """{"orderId":"GPA.$token","packageName":"br.virtus.jfl.amiot","productId":"subs_premium_v1","purchaseTime":1,"purchaseState":1,"purchaseToken":"$token","obfuscatedAccountId":"$user","acknowledged":false}""", "sig")))
        // tok-1 was never marked valid, so the server refuses it, and the error dialog appears
        // with nothing registered and no premium state.
        bought("tok-1")
        assertEquals(main.getString(R.string.BILLING_ERROR_101), waitFor { dialogText() })
        assertEquals(emptyList<String>(), tokens(user))
        assertFalse(get<StateService>(StateService::class.java).isPremium())
        // Only a purchase the server accepts (a test's own call) is registered.
        CloudStandIn.running().rest.markPurchaseValid("tok-2")
        // tok-2 was marked valid above, so this time the purchase is registered.
        bought("tok-2")
        // The refused purchase's error dialog can still be the latest one, so the wait skips it
        // until the success message replaces it.
        assertEquals(main.getString(R.string.msg_purchase_success), waitFor { dialogText()?.takeIf { it != main.getString(R.string.BILLING_ERROR_101) } })
        assertEquals(listOf("tok-2"), tokens(user))
    }
}
