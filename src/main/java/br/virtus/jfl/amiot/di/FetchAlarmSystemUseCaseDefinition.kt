/*
 * Koin definition that builds FetchAlarmSystemUseCase from the scope's AlarmSystemRepository and
 * ApplicationDataProvider.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.FetchAlarmSystemUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchAlarmSystemUseCaseDefinition : Function2<Scope, ParametersHolder, FetchAlarmSystemUseCase> {

    /**
     * The arguments are positional, so their order must match the order of the use case
     * constructor's parameters.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = FetchAlarmSystemUseCase(
        scope.get<AlarmSystemRepository>(),
        scope.get<ApplicationDataProvider>()
    )
}
