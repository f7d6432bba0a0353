/*
 * Builds a SaveSoltaVoViewModel for Koin from a credential check and the creation proxy.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCaseProxy
import br.virtus.jfl.amiot.ui.bluetooth.SaveSoltaVoViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Credentials come first, then the proxy; CreateSoltaVoViewModel resolves both types too.
 */
val saveSoltaVoViewModelDefinition: Scope.(ParametersHolder) -> SaveSoltaVoViewModel =
    {
        SaveSoltaVoViewModel(
            get<CheckCredentialsUseCase>(),
            get<CreateSoltaVoUseCaseProxy>(),
        )
    }
