/*
 * Supplies GetConnectedSoltaVoUseCase to Koin, backed by AlarmSystemCommandControlRepository
 * rather than the SoltaVoCommandControlRepository that the PGM, zone and gate factories take.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.AlarmSystemCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.GetConnectedSoltaVoUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetConnectedSoltaVoUseCaseFactory:
    Function2<Scope, ParametersHolder, GetConnectedSoltaVoUseCase> {
    /**
     * The repository is looked up by type in the given scope, with no qualifier.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): GetConnectedSoltaVoUseCase =
        GetConnectedSoltaVoUseCase(
            repository = scope.get<AlarmSystemCommandControlRepository>()
        )
}
