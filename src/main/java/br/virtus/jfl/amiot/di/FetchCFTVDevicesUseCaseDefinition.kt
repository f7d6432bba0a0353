/*
 * Koin definition that assembles FetchCFTVDevicesUseCase from five dependencies resolved from the
 * scope: the application data provider and the CFTV, cloud alarm system, alarm system and auth
 * repositories.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.AuthRepository
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchCFTVDevicesUseCaseDefinition : Function2<Scope, ParametersHolder, FetchCFTVDevicesUseCase> {

    /**
     * Named arguments keep this wiring independent of the constructor's parameter order. All five
     * bindings must exist in the scope, or scope.get throws when the use case is resolved.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = FetchCFTVDevicesUseCase(
        applicationDataProvider = scope.get<ApplicationDataProvider>(),
        cftvRepository = scope.get<CFTVRepository>(),
        cloudAlarmSystemRepository = scope.get<CloudAlarmSystemRepository>(),
        alarmSystemRepository = scope.get<AlarmSystemRepository>(),
        authRepository = scope.get<AuthRepository>()
    )
}
