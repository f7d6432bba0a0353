/*
 * Builds a SubscriptionHistoryViewModel for Koin, resolving all five of its constructor
 * dependencies from the calling scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.ui.SubscriptionHistoryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory definition for creating a [SubscriptionHistoryViewModel] with its dependencies resolved from the scope.
 */
internal object SubscriptionHistoryViewModelDefinition : Function2<Scope, ParametersHolder, SubscriptionHistoryViewModel> {
    /**
     * The holder goes unused, so any parameters passed at resolution are ignored.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): SubscriptionHistoryViewModel {
        // Each scope.get() takes its type from the named parameter, so every dependency must
        // already be registered, or resolution throws.
        return SubscriptionHistoryViewModel(
            getSubscriptionsUseCase = scope.get(),
            applicationDataProvider = scope.get(),
            fetchSkuDetailsUseCase = scope.get(),
            fetchSkuUseCase = scope.get(),
            stateService = scope.get()
        )
    }
}
