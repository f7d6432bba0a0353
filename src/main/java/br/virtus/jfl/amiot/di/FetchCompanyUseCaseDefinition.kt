package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory definition for creating a [FetchCompanyUseCase] instance.
 *
 * This definition is used to provide the FetchCompanyUseCase with its required dependencies
 * when resolved by the dependency injection container.
 *
 * @see FetchCompanyUseCase
 */
internal object FetchCompanyUseCaseDefinition : Function2<Scope, ParametersHolder, FetchCompanyUseCase> {
    /**
     * Ignores the holder; the repository is resolved only by type from the scope.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): FetchCompanyUseCase {
        // Fails if no repository definition exists.
        return FetchCompanyUseCase(
            repository = scope.get()
        )
    }
}
