/*
 * Builds SelectCamerasViewModel from the Android Application plus remote and local CFTV data
 * sources, all resolved from the Koin scope, so that scope must hold an Application definition.
 */
package br.virtus.jfl.amiot.di

import android.app.Application

import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource
import br.virtus.jfl.amiot.ui.cftvplayer.selectcameras.SelectCamerasViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SelectCamerasViewModelFactory :
    (Scope, ParametersHolder) -> SelectCamerasViewModel {

    /**
     * Application comes first to match the constructor's parameter order.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = SelectCamerasViewModel(
        scope.get<Application>(),
        scope.get<RemoteCFTVDataSource>(),
        scope.get<LocalCFTVHikvisionDataSource>()
    )
}
