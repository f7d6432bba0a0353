/*
 * Koin definition that creates a CFTVStateDataSourceImpl from the scope's ApplicationDataProvider,
 * and resolution fails if no provider is registered.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.CFTVStateDataSourceImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CFTVStateDataSourceFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = CFTVStateDataSourceImpl(scope.get<ApplicationDataProvider>())
}
