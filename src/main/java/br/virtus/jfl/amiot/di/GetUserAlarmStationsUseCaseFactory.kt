/*
 * Supplies GetUserAlarmStationsUseCase to Koin, backed by the CloudAlarmSystemRepository from the
 * resolving scope, the same repository type that the SoltaVo create, update and remove factories
 * use.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.GetUserAlarmStationsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetUserAlarmStationsUseCaseFactory : Function2<Scope, ParametersHolder, GetUserAlarmStationsUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetUserAlarmStationsUseCase {
        return GetUserAlarmStationsUseCase(
            repository = scope.get<CloudAlarmSystemRepository>()
        )
    }
}
