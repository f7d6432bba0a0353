/*
 * Koin definition that builds FetchHomeDeviceItemUseCase over the scope's HomeDeviceRepository.
 * Each invoke creates a new use case and never reads the parameters holder.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceItemUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchHomeDeviceItemUseCaseDefinition : Function2<Scope, ParametersHolder, FetchHomeDeviceItemUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = FetchHomeDeviceItemUseCase(
        repository = scope.get<HomeDeviceRepository>()
    )
}
