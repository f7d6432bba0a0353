/*
 * Wires DeleteUserViewModel to seven types from the Koin scope. These combine account deletion,
 * credential checks, user-data removal, auth and application data access with the billing
 * StateService and company fetch.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.AuthRepository
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.DeleteUserAccountUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.ui.deleteuser.DeleteUserViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteUserViewModelFactory :
    (Scope, ParametersHolder) -> DeleteUserViewModel {

    /**
     * Each invoke builds a new view model. The seven lookups run left to right, and any type
     * without a Koin definition throws, so no partly built view model is returned.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = DeleteUserViewModel(
        scope.get<DeleteUserAccountUseCase>(),
        scope.get<ApplicationDataProvider>(),
        scope.get<AuthRepository>(),
        scope.get<CheckCredentialsUseCase>(),
        scope.get<StateService>(),
        scope.get<FetchCompanyUseCase>(),
        scope.get<RemoveUserDataUseCase>()
    )
}
