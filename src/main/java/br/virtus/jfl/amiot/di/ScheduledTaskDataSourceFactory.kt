/*
 * Creates the scheduled task data source for Koin from the scheduled task DAO of AppDatabase,
 * which is obtained with the application instance.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.AppDatabase
import br.virtus.jfl.amiot.data.datasource.ScheduledTaskDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScheduledTaskDataSourceFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Throws if AMApplication.instance is still null, because the database is not taken from
        // the scope.
        val db = AppDatabase.getAppDataBase(AMApplication.instance!!)
        return ScheduledTaskDataSourceImpl(db.scheduledTaskDao())
    }
}
