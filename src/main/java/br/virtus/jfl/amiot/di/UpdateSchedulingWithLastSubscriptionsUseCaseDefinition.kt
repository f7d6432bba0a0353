package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.UpdateSchedulingWithLastSubscriptionsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory method to create an [UpdateSchedulingWithLastSubscriptionsUseCase].
 *
 * @return A new instance of [UpdateSchedulingWithLastSubscriptionsUseCase] with injected dependency.
 */
internal object UpdateSchedulingWithLastSubscriptionsUseCaseDefinition : Function2<Scope, ParametersHolder, UpdateSchedulingWithLastSubscriptionsUseCase> {
    /**
     * Parameters in the holder are never read; the scheduling service comes only from the scope.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): UpdateSchedulingWithLastSubscriptionsUseCase {
        // Resolution fails if no definition matches the parameter type.
        return UpdateSchedulingWithLastSubscriptionsUseCase(
            schedulingService = scope.get()
        )
    }
}
