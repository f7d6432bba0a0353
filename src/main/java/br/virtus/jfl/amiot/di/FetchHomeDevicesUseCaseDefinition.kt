/*
 * Koin definition that builds FetchHomeDevicesUseCase, passing the scope's HomeDeviceRepository as
 * the named homeDeviceRepository argument. The supplied parameters are ignored.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.data.usecase.FetchHomeDevicesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchHomeDevicesUseCaseDefinition : Function2<Scope, ParametersHolder, FetchHomeDevicesUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = FetchHomeDevicesUseCase(
        homeDeviceRepository = scope.get<HomeDeviceRepository>()
    )
}
