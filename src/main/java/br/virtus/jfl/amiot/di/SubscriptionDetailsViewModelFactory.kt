/*
 * Creates SubscriptionDetailsViewModel from three billing use cases resolved by type from the Koin
 * scope: fetching subscriptions, fetching active purchases and updating scheduling with the latest
 * subscriptions.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.ui.subscriptiondetails.SubscriptionDetailsViewModel
import br.virtus.jfl.amiot.billing.usecase.FetchActivePurchasesUseCase
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.billing.usecase.UpdateSchedulingWithLastSubscriptionsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscriptionDetailsViewModelFactory :
    (Scope, ParametersHolder) -> SubscriptionDetailsViewModel {

    /**
     * The three gets must stay in the order of the constructor's parameters.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = SubscriptionDetailsViewModel(
        scope.get<GetSubscriptionsUseCase>(),
        scope.get<FetchActivePurchasesUseCase>(),
        scope.get<UpdateSchedulingWithLastSubscriptionsUseCase>()
    )
}
