/*
 * Constructs UpdateHomeDeviceNameUseCase around the scope's HomeDeviceRepository, the same binding
 * the remove-devices definition depends on.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.data.usecase.UpdateHomeDeviceNameUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UpdateHomeDeviceNameUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  /**
   * A missing HomeDeviceRepository binding makes the lookup fail here. Params are unused.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      UpdateHomeDeviceNameUseCase(scope.get<HomeDeviceRepository>())

  companion object {
    val instance: UpdateHomeDeviceNameUseCaseDefinition = UpdateHomeDeviceNameUseCaseDefinition()
  }
}
