/*
 * Builds RemoveCFTVDeviceBySerialNumberUseCase for Koin from two scope lookups,
 * ApplicationDataProvider and CFTVRepository, both passed by name.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.usecase.RemoveCFTVDeviceBySerialNumberUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RemoveCftvDeviceBySerialNumberUseCaseFactory:
    Function2<Scope, ParametersHolder, RemoveCFTVDeviceBySerialNumberUseCase> {
    /**
     * The lookups run in argument order, provider first and then repository; a missing definition
     * for either aborts construction with a Koin resolution error.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): RemoveCFTVDeviceBySerialNumberUseCase =
        RemoveCFTVDeviceBySerialNumberUseCase(
            applicationDataProvider = scope.get<ApplicationDataProvider>(),
            cftvRepository = scope.get<CFTVRepository>()
        )
}
