/*
 * Creates RemoveSoltaVoAssociationUseCase from the CloudAlarmSystemRepository in the Koin scope,
 * giving a fresh use case on each invoke while the params go unused.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.RemoveSoltaVoAssociationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RemoveSoltaVoAssociationUseCaseDefinition : (Scope, ParametersHolder) ->
    Any {
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      RemoveSoltaVoAssociationUseCase(scope.get<CloudAlarmSystemRepository>())

  companion object {
    // A single stateless instance, reused wherever this definition is needed.
    val instance = RemoveSoltaVoAssociationUseCaseDefinition()
  }
}
