/*
 * Supplies DeactivatePgmUseCase to Koin, with its repo argument taken from the
 * SoltaVoCommandControlRepository in the resolving scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.DeactivatePgmUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeactivatePgmUseCaseFactory : Function2<Scope, ParametersHolder, DeactivatePgmUseCase> {
    /**
     * Each call builds a new use case; whether the repository instance is shared depends on how
     * that repository is registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeactivatePgmUseCase =
        DeactivatePgmUseCase(
            repo = scope.get<SoltaVoCommandControlRepository>()
        )
}
