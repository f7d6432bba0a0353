/*
 * Creates a CameraSelectionViewModel from the Application and two CFTV data sources looked up in
 * the given Koin scope; injection parameters go unused.
 */
package br.virtus.jfl.amiot.di

import android.app.Application
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource
import br.virtus.jfl.amiot.ui.tabfragment.association.CameraSelectionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CameraSelectionViewModelFactory: (Scope, ParametersHolder) -> CameraSelectionViewModel =
    { scope: Scope, _: ParametersHolder ->
        CameraSelectionViewModel(
            scope.get<Application>(),
            scope.get<RemoteCFTVDataSource>(),
            scope.get<LocalCFTVHikvisionDataSource>()
        )
    }
