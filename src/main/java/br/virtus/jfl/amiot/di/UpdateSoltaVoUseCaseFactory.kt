/*
 * Supplies UpdateSoltaVoUseCase to Koin with the CloudAlarmSystemRepository from the resolving
 * scope; UpdateSoltaVoUseCaseProxyFactory resolves this definition to build its proxy.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UpdateSoltaVoUseCaseFactory : Function2<Scope, ParametersHolder, UpdateSoltaVoUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateSoltaVoUseCase {
        return UpdateSoltaVoUseCase(scope.get<CloudAlarmSystemRepository>())
    }
}
