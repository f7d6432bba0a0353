package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCaseProxy
import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoVoiceCommandUseCase
import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoUseCaseProxy
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.ui.createalarmstation.CreateSoltaVoViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The eight positional arguments must stay in the CreateSoltaVoViewModel constructor order.
 * Each get is evaluated every time this lambda runs, so the view model receives whatever the
 * Scope's own definitions yield, whether a shared instance or a new one.
 */
val createSoltaVoViewModelDefinition: Scope.(ParametersHolder) -> CreateSoltaVoViewModel =
    {
        CreateSoltaVoViewModel(
            get<CreateSoltaVoUseCaseProxy>(),
            get<UpdateSoltaVoUseCaseProxy>(),
            get<FetchSoltaVoVoiceCommandUseCase>(),
            get<CheckCredentialsUseCase>(),
            get<RemoveUserDataUseCase>(),
            get<ApplicationDataProvider>(),
            get<StateService>(),
            get<FetchCFTVDevicesUseCase>(),
        )
    }
