/*
 * Assembles the HomeViewModel for Koin, the widest definition here, drawing fifteen dependencies
 * from the Scope: alarm-station, CFTV and DVR camera sources, command control, billing
 * subscription and company lookups, billing health, session state and credential checks. Each get
 * runs anew whenever Koin invokes the lambda, so whether instances are shared depends on each
 * type's own definition in the Scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.service.BillingHealthService
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.repository.CommandControlProvider
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoVoiceCommandUseCase
import br.virtus.jfl.amiot.data.usecase.FetchDVRSelectedCamerasUseCase
import br.virtus.jfl.amiot.data.usecase.GetUserAlarmStationsUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveHomeDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.ui.home.HomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Arguments are positional and must track HomeViewModel's constructor, so adding a constructor
 * parameter means adding a matching get here; the voice-command and remove-home-devices use cases
 * are also resolved for DeleteCardViewModel.
 */
val homeViewModelDefinition: Scope.(ParametersHolder) -> HomeViewModel =
    {
        HomeViewModel(
            get<GetUserAlarmStationsUseCase>(),
            get<AlarmSystemRepository>(),
            get<CFTVRepository>(),
            get<ApplicationDataProvider>(),
            get<RemoveHomeDevicesUseCase>(),
            get<FetchSoltaVoVoiceCommandUseCase>(),
            get<CommandControlProvider>(),
            get<GetSubscriptionsUseCase>(),
            get<FetchCompanyUseCase>(),
            get<FetchCompanyAssociationUseCase>(),
            get<BillingHealthService>(),
            get<StateService>(),
            get<CheckCredentialsUseCase>(),
            get<RemoveUserDataUseCase>(),
            get<FetchDVRSelectedCamerasUseCase>(),
        )
    }
