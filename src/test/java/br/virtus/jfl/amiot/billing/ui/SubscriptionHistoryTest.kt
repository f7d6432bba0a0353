/*
 * Checks which purchase state SubscriptionHistoryViewModel settles on and whether the account ends
 * up onboarded for given subscriptions. In-memory fakes stand behind the real use cases: Store
 * returns fixed subscriptions, while NoPlay and NoAuth return empty results. stateAfterFetch
 * builds the model with a real StateServiceImpl, starts the fetch, and pumps the main looper until
 * the purchase feed has a value. It then returns that value with the onboarded flag.
 */
package br.virtus.jfl.amiot.billing.ui

import org.koin.core.context.stopKoin
import org.junit.After
import android.os.Looper
import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCode
import br.virtus.jfl.amiot.billing.datasource.remote.model.Sku
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.repository.StateServiceImpl
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.billing.usecase.FetchEntireSkuDetailsUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchSkuUseCase
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.billing.repository.BillingRepository
import br.virtus.jfl.amiot.data.repository.ApplicationDataProviderImpl
import br.virtus.jfl.amiot.data.repository.AuthRepository
import br.virtus.jfl.amiot.billing.ui.SubscriptionHistoryViewModel.CurrentPurchaseViewState
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Subscription history: the subscription expiring last decides the screen's state and whether the user is onboarded. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionHistoryTest {
    @After
    fun stopApp() = stopKoin()

    /**
     * generateCompanyCode throws, so any path that reaches it fails the test.
     */
    private class Store(val subscriptions: List<Subscription>) : SubscriptionRepository {
        override suspend fun fetchSubscriptionList() = subscriptions
        override suspend fun syncRemoteData(): List<Sku> = emptyList()
        override suspend fun generateCompanyCode(): CompanyCode = throw UnsupportedOperationException()
        override suspend fun registerSubscription(subscription: Subscription) = Unit
    }

    private object NoPlay : BillingRepository {
        override suspend fun getPurchases(): List<Purchase> = emptyList()
        override suspend fun updatePurchases(skus: List<String>): List<SkuDetails> = emptyList()
    }

    private object NoAuth : AuthRepository {
        override suspend fun getAccessToken(forceRefresh: Boolean) = ""
        override suspend fun fetchUserDetails(): Map<String, String> = emptyMap()
        override fun signOut() = Unit
    }

    private fun stateAfterFetch(vararg subscriptions: Subscription): Pair<CurrentPurchaseViewState?, Boolean> {
        val store = Store(subscriptions.toList())
        // The account email is set before the state service is built on this provider.
        val provider = ApplicationDataProviderImpl(NoAuth).apply { activeAccountEmail = "user@example.com" }
        val state = StateServiceImpl(provider)
        val model = SubscriptionHistoryViewModel(GetSubscriptionsUseCase(store), provider,
            FetchEntireSkuDetailsUseCase(NoPlay, store), FetchSkuUseCase(store), state)
        // An observer makes the returned LiveData active; its values are otherwise ignored.
        model.fetchUserSubscriptions().observeForever { }
        // At most 50 rounds of 20 ms plus a main-looper idle, about one second, and rounds after a
        // value arrives do nothing; the value can still be null when this ends.
        repeat(50) { if (model.currentPurchaseFeed.value == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        return model.currentPurchaseFeed.value to state.isOnboarded()
    }

    /**
     * 86,400,000 ms.
     */
    private val day = 24 * 3600 * 1000L

    @Test
    fun activeSubscriptionExpiringLastOnboards() {
        val now = System.currentTimeMillis()
        val old = Subscription(sku = "a", state = Subscription.State.EXPIRED.value(), expiryTimeMillis = now - 30 * day)
        val current = Subscription(sku = "b", state = Subscription.State.ACTIVE.value(), expiryTimeMillis = now + 30 * day)
        // The active subscription expires last, at now + 30 days, so it should decide the state.
        val (view, onboarded) = stateAfterFetch(old, current)
        assertEquals(CurrentPurchaseViewState.ActiveOnTime, view)
        assertTrue(onboarded)
    }

    @Test
    fun cancelledAndExpiredIsNotOnboarded() {
        val now = System.currentTimeMillis()
        val (view, onboarded) = stateAfterFetch(
            Subscription(sku = "a", state = Subscription.State.CANCELLED.value(), expiryTimeMillis = now - day))
        assertEquals(CurrentPurchaseViewState.CanceledExpired, view)
        assertFalse(onboarded)
    }
}
