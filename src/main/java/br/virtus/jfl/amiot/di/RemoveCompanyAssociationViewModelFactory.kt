/*
 * Creates RemoveCompanyAssociationViewModel from the unlink use case, the Cognito session manager,
 * the application data provider and StateService, each fetched by type from the Koin scope handed
 * to invoke.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.ui.RemoveCompanyAssociationViewModel
import br.virtus.jfl.amiot.billing.usecase.UnlinkFromCompanyUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

import app.auth.CognitoSessionManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemoveCompanyAssociationViewModelFactory :
    (Scope, ParametersHolder) -> RemoveCompanyAssociationViewModel {

    /**
     * The four lookups follow the constructor's positional order, and a new view model results
     * from each call.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = RemoveCompanyAssociationViewModel(
        scope.get<UnlinkFromCompanyUseCase>(),
        scope.get<CognitoSessionManager>(),
        scope.get<ApplicationDataProvider>(),
        scope.get<StateService>()
    )
}
