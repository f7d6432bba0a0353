/*
 * Builds a RemoveHomeDevicesUseCase around the HomeDeviceRepository resolved from the given scope,
 * a binding it shares with the device-rename definition.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.data.usecase.RemoveHomeDevicesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RemoveHomeDevicesUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      RemoveHomeDevicesUseCase(scope.get<HomeDeviceRepository>())

  companion object {
    // The type is declared explicitly here, and the object holds no state.
    val instance: RemoveHomeDevicesUseCaseDefinition = RemoveHomeDevicesUseCaseDefinition()
  }
}
