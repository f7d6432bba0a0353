/*
 * Creates UpdateSoltaVoLabelUseCase for Koin from the scope's CloudAlarmSystemRepository, ignoring
 * the parameters holder.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoLabelUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UpdateSoltaVoLabelUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  /**
   * The lookup throws if CloudAlarmSystemRepository is unbound. Otherwise each call returns a new
   * use case.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      UpdateSoltaVoLabelUseCase(scope.get<CloudAlarmSystemRepository>())

  companion object {
    val instance = UpdateSoltaVoLabelUseCaseDefinition()
  }
}
