package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.AlarmSystemCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.NotifyConnectedSoltaVoChangesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NotifyConnectedSoltaVoChangesUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  /**
   * Depends on AlarmSystemCommandControlRepository, not the SoltaVoCommandControlRepository
   * used by the send-command definitions, and the two are distinct bindings.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      NotifyConnectedSoltaVoChangesUseCase(scope.get<AlarmSystemCommandControlRepository>())

  companion object {
    val instance = NotifyConnectedSoltaVoChangesUseCaseDefinition()
  }
}
