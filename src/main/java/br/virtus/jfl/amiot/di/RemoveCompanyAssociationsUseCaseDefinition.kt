package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.RemoveCompanyAssociationsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory definition for creating [RemoveCompanyAssociationsUseCase] instances.
 * This function is used by the dependency injection container to create properly
 * configured instances of the use case with their required dependencies.
 *
 * @return A new instance of [RemoveCompanyAssociationsUseCase]
 */
internal object RemoveCompanyAssociationsUseCaseDefinition : Function2<Scope, ParametersHolder, RemoveCompanyAssociationsUseCase> {
    /**
     * Parameters in the holder are ignored.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): RemoveCompanyAssociationsUseCase {
        // The association data source is resolved by type, the same way as for the other company
        // association use cases.
        return RemoveCompanyAssociationsUseCase(
            repository = scope.get()
        )
    }
}
