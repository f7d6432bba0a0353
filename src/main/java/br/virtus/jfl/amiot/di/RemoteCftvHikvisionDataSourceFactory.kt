/*
 * Creates the remote Hikvision CFTV data source for Koin, handing it the CFTVSdkProvider resolved
 * from the calling scope, and resolution fails without that definition.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.CFTVSdkProvider
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVHikvisionDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemoteCftvHikvisionDataSourceFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = RemoteCFTVHikvisionDataSourceImpl(scope.get<CFTVSdkProvider>())
}
