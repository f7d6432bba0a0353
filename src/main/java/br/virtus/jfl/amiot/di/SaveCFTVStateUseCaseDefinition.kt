/*
 * Pairs with the fetch-state definition, building SaveCFTVStateUseCase for Koin from the same
 * CFTVStateRepository binding.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CFTVStateRepository
import br.virtus.jfl.amiot.data.usecase.SaveCFTVStateUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SaveCFTVStateUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  /**
   * Each call returns a fresh use case, and params are ignored.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      SaveCFTVStateUseCase(
          scope.get<CFTVStateRepository>()
      )

  companion object {
    val instance = SaveCFTVStateUseCaseDefinition()
  }
}
