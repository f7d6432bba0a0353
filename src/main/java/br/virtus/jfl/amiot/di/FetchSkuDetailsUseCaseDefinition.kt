package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.FetchSkuDetailsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory method to create a [FetchSkuDetailsUseCase] instance.
 * @param scope The Koin scope to use for dependency resolution.
 * @param holder The parameters holder for dependency injection.
 * @return A new instance of [FetchSkuDetailsUseCase](br.virtus.jfl.amiot.billing.usecase.FetchSkuDetailsUseCase) with injected dependency.
 */
internal object FetchSkuDetailsUseCaseDefinition : Function2<Scope, ParametersHolder, FetchSkuDetailsUseCase> {
    /**
     * Both repositories are resolved from the same scope; the holder is ignored.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): FetchSkuDetailsUseCase {
        // Each get() takes its type from the named parameter it fills.
        return FetchSkuDetailsUseCase(
            repository = scope.get(),
            subscriptionRepository = scope.get()
        )
    }
}
