/*
 * Supplies Koin with a FetchCFTVStateUseCase built around the scope's CFTVStateRepository, in the
 * (Scope, ParametersHolder) shape of a definition.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CFTVStateRepository
import br.virtus.jfl.amiot.data.usecase.FetchCFTVStateUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FetchCFTVStateUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  /**
   * Params go unused, and the lookup fails if CFTVStateRepository is not bound.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      FetchCFTVStateUseCase(
          scope.get<CFTVStateRepository>()
      )

  companion object {
    val instance = FetchCFTVStateUseCaseDefinition()
  }
}
