package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.billing.usecase.FetchSkuUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory method to create a [FetchSkuUseCase] instance.
 *
 * This definition function is used by Koin to automatically inject the [SubscriptionRepository]
 * dependency into the [FetchSkuUseCase] constructor when it's resolved in the dependency injection container.
 *
 * @param scope The Koin scope within which this definition is being resolved.
 * @param holder The parameters holder that may contain additional runtime parameters.
 * @return A new instance of [FetchSkuUseCase] with the required dependencies injected.
 */
internal object FetchSkuUseCaseDefinition : Function2<Scope, ParametersHolder, FetchSkuUseCase> {
    /**
     * The holder is ignored, so callers cannot supply a different repository at resolution time;
     * it always comes from the scope.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): FetchSkuUseCase {
        // A missing SubscriptionRepository definition makes this call throw during resolution.
        return FetchSkuUseCase(
            subscriptionRepository = scope.get()
        )
    }
}
