/*
 * Holds a billing repository and a subscription repository but declares no methods, so it performs
 * no work.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.billing.repository.BillingRepository
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository

class FetchSkuDetailsUseCase(
        private val repository: BillingRepository,
        private val subscriptionRepository: SubscriptionRepository
) {
}
