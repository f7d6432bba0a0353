/*
 * Supplies EditHolidayUseCase to Koin, backed by the SoltaVoCommandControlRepository resolved from
 * the scope it is invoked in.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.EditHolidayUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EditHolidayUseCaseFactory : Function2<Scope, ParametersHolder, EditHolidayUseCase> {
    /**
     * The repository lookup is by type only, with no qualifier.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): EditHolidayUseCase =
        EditHolidayUseCase(
            repository = scope.get<SoltaVoCommandControlRepository>()
        )
}
