package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.SendGateCommandUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SendGateCommandUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  /**
   * Nothing from params reaches SendGateCommandUseCase, and a missing
   * SoltaVoCommandControlRepository binding surfaces here as an exception.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      SendGateCommandUseCase(scope.get<SoltaVoCommandControlRepository>())

  companion object {
    val instance = SendGateCommandUseCaseDefinition()
  }
}
