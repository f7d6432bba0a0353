/*
 * Builds a BillingServiceChangeSubscriptionViewModel by resolving its six collaborators from the
 * Koin scope it is handed, in the constructor's positional order. The object is a function of
 * (Scope, ParametersHolder), the same shape as a Koin definition, so it can stand where such a
 * lambda is expected.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.provider.BillingProvider
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.service.BillingHealthService
import br.virtus.jfl.amiot.billing.ui.BillingServiceChangeSubscriptionViewModel
import br.virtus.jfl.amiot.billing.usecase.FetchEntireSkuDetailsUseCase
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.billing.usecase.RegisterPurchaseUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BillingServiceChangeSubscriptionViewModelFactory :
    (Scope, ParametersHolder) -> BillingServiceChangeSubscriptionViewModel {

    /**
     * Each call constructs a new view model, and any scope.get throws if its type has no
     * definition in the scope.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = BillingServiceChangeSubscriptionViewModel(
        scope.get<FetchEntireSkuDetailsUseCase>(),
        scope.get<GetSubscriptionsUseCase>(),
        scope.get<StateService>(),
        scope.get<RegisterPurchaseUseCase>(),
        scope.get<BillingHealthService>(),
        scope.get<BillingProvider>()
    )
}
