/*
 * Creates the local Hikvision CFTV data source for Koin from the scope's ApplicationDataProvider
 * plus the DVR and camera info DAOs.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.CameraInfoDAO
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.data.DvrDAO
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSourceImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocalCftvHikvisionDataSourceFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val dataProvider: ApplicationDataProvider = scope.get()
        // Both DAOs come from DatabaseHelper.getInstance() rather than from Koin, so they stay
        // outside the Koin graph and cannot be replaced through it.
        val cftvDAO: DvrDAO = DatabaseHelper.getInstance().dvrDAO
        val cameraDAO: CameraInfoDAO = DatabaseHelper.getInstance().cameraInfoDAO
        return LocalCFTVHikvisionDataSourceImpl(dataProvider, cftvDAO, cameraDAO)
    }
}
