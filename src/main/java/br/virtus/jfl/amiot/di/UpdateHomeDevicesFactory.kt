/*
 * Produces an UpdateHomeDevicesUseCase with its one dependency resolved from the supplied scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.UpdateHomeDevicesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UpdateHomeDevicesFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = UpdateHomeDevicesUseCase(
        scope.get(),
    )

    companion object {
        // One stateless instance is kept for registering this factory.
        val instance: UpdateHomeDevicesFactory = UpdateHomeDevicesFactory()
    }
}
