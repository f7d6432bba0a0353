package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.UnlinkFromCompanyUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory method to create an [UnlinkFromCompanyUseCase] instance.
 * @return A new instance of [UnlinkFromCompanyUseCase] with injected dependency.
 */
internal object UnlinkFromCompanyUseCaseDefinition : Function2<Scope, ParametersHolder, UnlinkFromCompanyUseCase> {
    /**
     * Ignores the holder; the single dependency is resolved by type from the scope, failing if
     * undefined.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): UnlinkFromCompanyUseCase {
        return UnlinkFromCompanyUseCase(
            repository = scope.get()
        )
    }
}
