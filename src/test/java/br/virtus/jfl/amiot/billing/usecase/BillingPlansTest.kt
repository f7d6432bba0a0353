/*
 * Checks FetchEntireSkuDetailsUseCase against two in-memory repositories. Catalogue returns fixed
 * SKUs from syncRemoteData. Play records the SKU ids it is asked for and can throw a given
 * BaseServiceException. Results are read through isSuccess, the recorded ids and the identity of
 * the failure.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.billing.datasource.remote.model.CompanyCode
import br.virtus.jfl.amiot.billing.datasource.remote.model.Sku
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.repository.BillingRepository
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.domain.BaseServiceException
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Listing the plans on offer: SKU ids from the catalogue go to Play, and a Play failure comes back as a Failure. */
class BillingPlansTest {
    /**
     * asked stays null until updatePurchases runs, and it is set before any throw, so a failing
     * call still records its input.
     */
    private class Play(val error: BaseServiceException? = null) : BillingRepository {
        var asked: List<String>? = null
        override suspend fun getPurchases(): List<Purchase> = emptyList()
        override suspend fun updatePurchases(skus: List<String>): List<SkuDetails> {
            asked = skus
            error?.let { throw it }
            return emptyList()
        }
    }

    /**
     * Only syncRemoteData returns data here, and generateCompanyCode throws if it is reached.
     */
    private class Catalogue(private val skus: List<Sku>) : SubscriptionRepository {
        override suspend fun fetchSubscriptionList(): List<Subscription> = emptyList()
        override suspend fun syncRemoteData(): List<Sku> = skus
        override suspend fun generateCompanyCode(): CompanyCode = throw UnsupportedOperationException()
        override suspend fun registerSubscription(subscription: Subscription) = Unit
    }

    @Test
    fun catalogueSkusWithoutGoogleIdAreNotAskedFor() = runBlocking {
        val play = Play()
        // With null input, the SKUs come from the catalogue, and the entry with an empty googleSku
        // is dropped, so Play gets only "plan.monthly".
        val result = FetchEntireSkuDetailsUseCase(play, Catalogue(listOf(Sku(googleSku = "plan.monthly"), Sku(googleSku = ""))))
            .perform(null)
        assertTrue(result.isSuccess)
        assertEquals(listOf("plan.monthly"), play.asked)
    }

    @Test
    fun playErrorIsAFailure() = runBlocking {
        val error = BaseServiceException(3, "billing unavailable")
        // Here the SKUs come as the argument, and Play throws, so assertSame checks that the
        // failure is that same exception object and not a wrapped copy.
        val result = FetchEntireSkuDetailsUseCase(Play(error), Catalogue(emptyList())).perform(listOf(Sku(googleSku = "a")))
        assertSame(error, result.failure)
    }
}
