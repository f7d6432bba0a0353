/*
 * Koin definition that builds FetchHomeDeviceByIdUseCase over the scope's HomeDeviceRepository,
 * the repository type shared by the other home-device fetch definitions. Parameters are ignored.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceByIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchHomeDeviceByIdUseCaseDefinition : Function2<Scope, ParametersHolder, FetchHomeDeviceByIdUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = FetchHomeDeviceByIdUseCase(
        repository = scope.get<HomeDeviceRepository>()
    )
}
