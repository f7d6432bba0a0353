/*
 * Builds an EditUserViewModel for Koin from a name-update use case plus the same three types
 * EditPasswordViewModel receives.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.UpdateAssociatedUserNameUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.ui.edituser.EditUserViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Four positional arguments follow the constructor order; after the name-update use case, the
 * remaining three keep the password-edit definition's order.
 */
val editUserViewModelDefinition: Scope.(ParametersHolder) -> EditUserViewModel =
    {
        EditUserViewModel(
            get<UpdateAssociatedUserNameUseCase>(),
            get<RemoveUserDataUseCase>(),
            get<ApplicationDataProvider>(),
            get<StateService>(),
        )
    }
