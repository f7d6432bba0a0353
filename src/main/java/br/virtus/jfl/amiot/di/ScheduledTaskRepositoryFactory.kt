/*
 * Wraps the ScheduledTaskDataSource resolved in the scope in a ScheduledTaskRepositoryIml, and
 * that data source's definition must be registered for the lookup to succeed.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.ScheduledTaskDataSource
import br.virtus.jfl.amiot.data.repository.ScheduledTaskRepositoryIml
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScheduledTaskRepositoryFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = ScheduledTaskRepositoryIml(scope.get<ScheduledTaskDataSource>())
}
