/*
 * Builds UpdateSoltaVoAssociationUseCase from the CloudAlarmSystemRepository resolved in the Koin
 * scope, creating a new use case on every invoke.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoAssociationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UpdateSoltaVoAssociationUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      UpdateSoltaVoAssociationUseCase(scope.get<CloudAlarmSystemRepository>())

  companion object {
    // Stateless, so one instance suffices, and invoke never reads its params.
    val instance = UpdateSoltaVoAssociationUseCaseDefinition()
  }
}
