/*
 * Wraps the HolidayDataSource that the Koin scope resolves in a HolidayRepositoryImpl, so a
 * holiday data source definition must also be registered.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.HolidayDataSource
import br.virtus.jfl.amiot.data.repository.HolidayRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HolidayRepositoryFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = HolidayRepositoryImpl(scope.get<HolidayDataSource>())
}
