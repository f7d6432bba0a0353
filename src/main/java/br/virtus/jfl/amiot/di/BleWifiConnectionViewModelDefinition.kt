package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCaseProxy
import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** The connection screen's view model: the creation proxy first, then the credentials check, as its constructor takes them. */
val bleWifiConnectionViewModelDefinition: Scope.(ParametersHolder) -> BleWifiConnectionViewModel =
    {
        BleWifiConnectionViewModel(
            get<CreateSoltaVoUseCaseProxy>(),
            get<CheckCredentialsUseCase>(),
        )
    }
