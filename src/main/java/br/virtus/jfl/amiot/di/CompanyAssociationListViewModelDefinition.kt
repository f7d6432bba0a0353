/*
 * Builds a CompanyAssociationListViewModel for Koin by resolving three billing use cases from the
 * Scope in which the lambda runs.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.ui.CompanyAssociationListViewModel
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationsUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.RemoveCompanyAssociationsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Arguments are positional, so fetch-company, remove-associations and fetch-associations must
 * match the constructor order; a get fails if its type has no definition.
 */
val companyAssociationListViewModelDefinition: Scope.(ParametersHolder) -> CompanyAssociationListViewModel =
    {
        CompanyAssociationListViewModel(
            get<FetchCompanyUseCase>(),
            get<RemoveCompanyAssociationsUseCase>(),
            get<FetchCompanyAssociationsUseCase>(),
        )
    }
