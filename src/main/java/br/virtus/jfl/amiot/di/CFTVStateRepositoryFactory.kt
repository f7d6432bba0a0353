/*
 * Creates the CFTV state repository for Koin on top of the CFTVStateDataSource that the scope
 * resolves, so that data source must be registered too.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.CFTVStateDataSource
import br.virtus.jfl.amiot.data.repository.CFTVStateRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CFTVStateRepositoryFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = CFTVStateRepositoryImpl(scope.get<CFTVStateDataSource>())
}
