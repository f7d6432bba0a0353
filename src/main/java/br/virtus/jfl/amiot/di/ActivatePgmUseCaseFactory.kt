/*
 * Supplies ActivatePgmUseCase to Koin, wiring it to the SoltaVoCommandControlRepository resolved
 * from the calling scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.ActivatePgmUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ActivatePgmUseCaseFactory : Function2<Scope, ParametersHolder, ActivatePgmUseCase> {
    /**
     * Koin throws at resolution time if no repository definition is reachable from this scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ActivatePgmUseCase =
        ActivatePgmUseCase(
            repository = scope.get<SoltaVoCommandControlRepository>()
        )
}
