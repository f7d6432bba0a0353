/*
 * Creates MigrateAllAlarmStationsUseCase for Koin from the scope's CloudAlarmSystemRepository, the
 * same repository the SoltaVo association and label definitions resolve.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.MigrateAllAlarmStationsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MigrateAllAlarmStationsUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      MigrateAllAlarmStationsUseCase(scope.get<CloudAlarmSystemRepository>())

  companion object {
    // Stateless, so one shared instance serves all calls.
    val instance = MigrateAllAlarmStationsUseCaseDefinition()
  }
}
