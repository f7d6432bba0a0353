package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.SendSoltaVoCommandUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SendSoltaVoCommandUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  /**
   * Every invoke builds a new use case around the SoltaVoCommandControlRepository resolved
   * from the given scope, and params are ignored.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      SendSoltaVoCommandUseCase(scope.get<SoltaVoCommandControlRepository>())

  companion object {
    val instance = SendSoltaVoCommandUseCaseDefinition()
  }
}
