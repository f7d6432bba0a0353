/*
 * Builds a CreateCompanyAssociationFragmentViewModel for Koin from a creation use case, the
 * ApplicationDataProvider and the StateService, all resolved from the calling Scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.ui.CreateCompanyAssociationFragmentViewModel
import br.virtus.jfl.amiot.billing.usecase.CreateCompanyAssociationUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Positional arguments must keep the constructor order; the ParametersHolder is ignored, so
 * callers cannot pass runtime values here.
 */
val createCompanyAssociationFragmentViewModelDefinition: Scope.(ParametersHolder) -> CreateCompanyAssociationFragmentViewModel =
    {
        CreateCompanyAssociationFragmentViewModel(
            get<CreateCompanyAssociationUseCase>(),
            get<ApplicationDataProvider>(),
            get<StateService>(),
        )
    }
