package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.UpdateCompanyUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory method to create an [UpdateCompanyUseCase] instance.
 *
 * This method is used by the dependency injection container to provide
 * properly initialized use case instances.
 *
 * @return A new instance of [UpdateCompanyUseCase] with the required dependencies.
 */
internal object UpdateCompanyUseCaseDefinition : Function2<Scope, ParametersHolder, UpdateCompanyUseCase> {
    /**
     * The holder is ignored; the company remote data source comes only from the scope.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): UpdateCompanyUseCase {
        // Resolution throws if it has no definition.
        return UpdateCompanyUseCase(
            dataSource = scope.get()
        )
    }
}
