package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.BillingRepository
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.billing.usecase.FetchEntireSkuDetailsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Definition for creating a [FetchEntireSkuDetailsUseCase] instance.
 *
 * This definition provides dependency injection configuration for the use case,
 * injecting the required [BillingRepository] and [SubscriptionRepository].
 */
internal object FetchEntireSkuDetailsUseCaseDefinition : Function2<Scope, ParametersHolder, FetchEntireSkuDetailsUseCase> {
    /**
     * Takes the same two repositories as the FetchSkuDetailsUseCase definition; runtime parameters
     * in the holder are not used.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): FetchEntireSkuDetailsUseCase {
        // Named arguments keep the wiring correct whatever the constructor parameter order.
        return FetchEntireSkuDetailsUseCase(
            billingRepository = scope.get(),
            subscriptionRepository = scope.get()
        )
    }
}
