/*
 * Supplies GateActionCommandUseCase to Koin, handing it the SoltaVoCommandControlRepository from
 * the resolving scope as its repo argument.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.GateActionCommandUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GateActionCommandUseCaseFactory:
    Function2<Scope, ParametersHolder, GateActionCommandUseCase> {
    /**
     * Builds a fresh instance on each invocation; only the repository comes from the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GateActionCommandUseCase =
        GateActionCommandUseCase(
            repo = scope.get<SoltaVoCommandControlRepository>()
        )
}
