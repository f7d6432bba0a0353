/*
 * Builds SendPanicCommandUseCase for Koin by resolving SoltaVoCommandControlRepository from the
 * calling scope and ignoring the passed parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.SendPanicCommandUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SendPanicCommandUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      SendPanicCommandUseCase(scope.get<SoltaVoCommandControlRepository>())

  companion object {
    // Holds no state, so this one object can be shared by every lookup.
    val instance = SendPanicCommandUseCaseDefinition()
  }
}
