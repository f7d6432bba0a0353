/*
 * Supplies InhibitZoneUseCase to Koin, wiring its repo argument to the
 * SoltaVoCommandControlRepository resolved from the invoking scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.InhibitZoneUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InhibitZoneUseCaseFactory : Function2<Scope, ParametersHolder, InhibitZoneUseCase> {
    /**
     * Koin throws here if that repository has no reachable definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): InhibitZoneUseCase =
        InhibitZoneUseCase(
            repo = scope.get<SoltaVoCommandControlRepository>()
        )
}
