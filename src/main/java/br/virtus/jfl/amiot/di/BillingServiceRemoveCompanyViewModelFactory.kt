/*
 * Supplies BillingServiceRemoveCompanyViewModel with its five dependencies, each looked up by type
 * in the Koin scope passed to invoke: billing use cases, the Cognito session manager, StateService
 * and ApplicationDataProvider.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.ui.BillingServiceRemoveCompanyViewModel
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.RemoveCompanyUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

import app.auth.CognitoSessionManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BillingServiceRemoveCompanyViewModelFactory :
    (Scope, ParametersHolder) -> BillingServiceRemoveCompanyViewModel {

    /**
     * Kotlin evaluates these arguments left to right, so the scope lookups happen in constructor
     * order, and a missing definition fails the call before the view model exists.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = BillingServiceRemoveCompanyViewModel(
        scope.get<FetchCompanyUseCase>(),
        scope.get<RemoveCompanyUseCase>(),
        scope.get<CognitoSessionManager>(),
        scope.get<StateService>(),
        scope.get<ApplicationDataProvider>()
    )
}
