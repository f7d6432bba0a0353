/*
 * Creates a CFTVListViewModel whose two use-case dependencies are resolved from the supplied Koin
 * scope; injection parameters are ignored.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveCFTVDeviceBySerialNumberUseCase
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CFTVListViewModelFactory: (Scope, ParametersHolder) -> CFTVListViewModel =
    { scope: Scope, _: ParametersHolder ->
        CFTVListViewModel(
            scope.get<FetchCFTVDevicesUseCase>(),
            scope.get<RemoveCFTVDeviceBySerialNumberUseCase>()
        )
    }
