package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.billing.service.CachingSubscriptionService
import br.virtus.jfl.amiot.billing.usecase.RegisterPurchaseUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Definition for the [RegisterPurchaseUseCase] factory function.
 *
 * This definition creates an instance of [RegisterPurchaseUseCase] with its required dependencies:
 * - [SubscriptionRepository]: For subscription-related operations
 * - [CachingSubscriptionService]: For caching subscription data
 *
 * @param scope The Koin scope used for dependency resolution
 * @param holder The parameters holder for the function
 * @return A new instance of [RegisterPurchaseUseCase]
 */
internal object RegisterPurchaseUseCaseDefinition : Function2<Scope, ParametersHolder, RegisterPurchaseUseCase> {
    /**
     * Both dependencies come from the scope; the holder's parameters are not read.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): RegisterPurchaseUseCase {
        // The caching service is resolved separately from the repository, so each needs its own
        // definition or resolution throws.
        return RegisterPurchaseUseCase(
            subscriptionRepository = scope.get(),
            cachingService = scope.get()
        )
    }
}
