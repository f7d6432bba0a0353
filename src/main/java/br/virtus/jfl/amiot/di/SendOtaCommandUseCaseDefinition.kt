/*
 * Builds a SendOtaCommandUseCase from the SoltaVoCommandControlRepository in the given scope, the
 * binding the other send-command definitions also resolve.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.SendOtaCommandUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SendOtaCommandUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  /**
   * Params are not read, and each call yields a new use case.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      SendOtaCommandUseCase(scope.get<SoltaVoCommandControlRepository>())

  companion object {
    val instance = SendOtaCommandUseCaseDefinition()
  }
}
