/*
 * Builds an EditPasswordViewModel for Koin, resolving its three dependencies from the Scope each
 * time the lambda runs.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.ui.editpassword.EditPasswordViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Order matters: RemoveUserDataUseCase, ApplicationDataProvider, then StateService, matching the
 * constructor's parameters.
 */
val editPasswordViewModelDefinition: Scope.(ParametersHolder) -> EditPasswordViewModel =
    {
        EditPasswordViewModel(
            get<RemoveUserDataUseCase>(),
            get<ApplicationDataProvider>(),
            get<StateService>(),
        )
    }
