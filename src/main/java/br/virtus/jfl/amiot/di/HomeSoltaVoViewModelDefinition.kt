package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoVoiceCommandUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveSoltaVoUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveHomeDevicesUseCase
import br.virtus.jfl.amiot.ui.home.DeleteCardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Arguments follow the DeleteCardViewModel constructor order. The voice-command and
 * remove-home-devices use cases are the same types HomeViewModel resolves from this Scope.
 */
internal val homeSoltaVoViewModelDefinition: Scope.(ParametersHolder) -> DeleteCardViewModel =
    {
        DeleteCardViewModel(
            get<FetchSoltaVoVoiceCommandUseCase>(),
            get<RemoveHomeDevicesUseCase>(),
            get<AlarmSystemRepository>(),
            get<RemoveSoltaVoUseCase>(),
        )
    }
