package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.FetchCompanyCodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory method to create a [FetchCompanyCodeUseCase] instance.
 *
 * This method is used by the dependency injection container to construct
 * the use case with its required dependencies.
 *
 * @return A new instance of [FetchCompanyCodeUseCase]
 */
internal object FetchCompanyCodeUseCaseDefinition : Function2<Scope, ParametersHolder, FetchCompanyCodeUseCase> {
    /**
     * The holder is unused.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): FetchCompanyCodeUseCase {
        // Same repository as FetchSkuUseCase, resolved by type from the scope; throws if it has no
        // definition.
        return FetchCompanyCodeUseCase(
            repository = scope.get()
        )
    }
}
