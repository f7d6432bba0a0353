package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Definition file for [FetchCompanyAssociationUseCase] factory method.
 *
 * This file contains the factory method used by the dependency injection container
 * to create instances of [FetchCompanyAssociationUseCase].
 *
 * @see Function2 for the factory method signature
 * @see FetchCompanyAssociationUseCase for the use case implementation
 */
internal object FetchCompanyAssociationUseCaseDefinition : Function2<Scope, ParametersHolder, FetchCompanyAssociationUseCase> {
    /**
     * The holder is never read.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): FetchCompanyAssociationUseCase {
        // The data source is looked up on every call; whether instances are shared depends on how
        // its type is registered.
        return FetchCompanyAssociationUseCase(
            repository = scope.get()
        )
    }
}
