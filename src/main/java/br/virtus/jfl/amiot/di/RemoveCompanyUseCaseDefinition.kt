package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.RemoveCompanyUseCase
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Definition of the [RemoveCompanyUseCase] that creates an instance with its dependencies.
 *
 * This definition function is used by Koin to automatically inject the
 * [RemoteCompanyAssociationDataSource] dependency into the [RemoveCompanyUseCase] constructor
 * when it's resolved in the dependency injection container.
 *
 * @param scope The Koin scope used for dependency resolution
 * @param holder The parameters holder for the Koin definition
 * @return A new instance of [RemoveCompanyUseCase] with its required dependencies
 */
internal object RemoveCompanyUseCaseDefinition : Function2<Scope, ParametersHolder, RemoveCompanyUseCase> {
    /**
     * Only the association data source is injected; the holder is unused, so parameters given at
     * resolution are ignored.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): RemoveCompanyUseCase {
        // Other use cases in this package take a parameter of the same name, resolved the same
        // way.
        return RemoveCompanyUseCase(
            repository = scope.get()
        )
    }
}
