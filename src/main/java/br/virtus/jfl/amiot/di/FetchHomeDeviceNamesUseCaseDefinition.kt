/*
 * Koin definition that builds FetchHomeDeviceNamesUseCase over the scope's HomeDeviceRepository.
 * If no HomeDeviceRepository is bound, scope.get throws when this use case is resolved.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceNamesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchHomeDeviceNamesUseCaseDefinition : Function2<Scope, ParametersHolder, FetchHomeDeviceNamesUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = FetchHomeDeviceNamesUseCase(
        repository = scope.get<HomeDeviceRepository>()
    )
}
