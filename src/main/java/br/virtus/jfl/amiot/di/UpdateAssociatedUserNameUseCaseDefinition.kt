package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.UpdateAssociatedUserNameUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory definition for creating [UpdateAssociatedUserNameUseCase] instances.
 *
 * This definition is used by the dependency injection container to automatically
 * provide the required dependencies when creating instances of UpdateAssociatedUserNameUseCase.
 *
 * @return A new instance of [UpdateAssociatedUserNameUseCase]
 */
internal object UpdateAssociatedUserNameUseCaseDefinition : Function2<Scope, ParametersHolder, UpdateAssociatedUserNameUseCase> {
    /**
     * The holder is unused, so nothing passed at resolution reaches the constructor.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): UpdateAssociatedUserNameUseCase {
        // Only the association data source is injected; resolution throws if it has no definition.
        return UpdateAssociatedUserNameUseCase(
            repository = scope.get()
        )
    }
}
