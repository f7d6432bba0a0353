/*
 * Assembles BillingServiceViewModel from seven dependencies resolved by type from the Koin scope:
 * the application data provider, the company fetch, association and create-or-update use cases,
 * StateService, the Cognito session manager and the active-purchases use case.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.ui.BillingServiceViewModel
import br.virtus.jfl.amiot.billing.usecase.CreateOrUpdateCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchActivePurchasesUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

import app.auth.CognitoSessionManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BillingServiceViewModelFactory :
    (Scope, ParametersHolder) -> BillingServiceViewModel {

    /**
     * Because the arguments are positional, reordering constructor parameters of different types
     * breaks compilation here, while two parameters of the same type could be swapped silently; no
     * type repeats in this list.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = BillingServiceViewModel(
        scope.get<ApplicationDataProvider>(),
        scope.get<FetchCompanyUseCase>(),
        scope.get<FetchCompanyAssociationUseCase>(),
        scope.get<StateService>(),
        scope.get<CreateOrUpdateCompanyUseCase>(),
        scope.get<CognitoSessionManager>(),
        scope.get<FetchActivePurchasesUseCase>()
    )
}
