/*
 * Builds BillingServiceStepEightViewModel from six types pulled out of the Koin scope. The list
 * matches the change-subscription factory, so both view models get the same kinds of
 * collaborators. Whether they share instances depends on how those types are defined in Koin, not
 * on this object.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.provider.BillingProvider
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.service.BillingHealthService
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepEightViewModel
import br.virtus.jfl.amiot.billing.usecase.FetchEntireSkuDetailsUseCase
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.billing.usecase.RegisterPurchaseUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BillingServiceStepEightViewModelFactory :
    (Scope, ParametersHolder) -> BillingServiceStepEightViewModel {

    /**
     * Every invoke yields a fresh view model, and the six arguments are matched by position, not
     * by name.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = BillingServiceStepEightViewModel(
        scope.get<FetchEntireSkuDetailsUseCase>(),
        scope.get<GetSubscriptionsUseCase>(),
        scope.get<StateService>(),
        scope.get<RegisterPurchaseUseCase>(),
        scope.get<BillingHealthService>(),
        scope.get<BillingProvider>()
    )
}
