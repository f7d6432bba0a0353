/*
 * Builds the SignInViewModel for Koin, combining the Cognito session manager with device-session
 * invalidation, alarm-station migration, subscription lookup and the data-provider and state
 * dependencies.
 */
package br.virtus.jfl.amiot.di

import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.InvalidateDeviceSessionUseCase
import br.virtus.jfl.amiot.data.usecase.MigrateAllAlarmStationsUseCase
import br.virtus.jfl.amiot.ui.signin.SignInViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Unlike the other definitions here, this one resolves CognitoSessionManager, so that type must
 * have a definition in the Scope or the get fails.
 */
val signInViewModelDefinition: Scope.(ParametersHolder) -> SignInViewModel =
    {
        SignInViewModel(
            get<CognitoSessionManager>(),
            get<InvalidateDeviceSessionUseCase>(),
            get<MigrateAllAlarmStationsUseCase>(),
            get<ApplicationDataProvider>(),
            get<GetSubscriptionsUseCase>(),
            get<StateService>(),
        )
    }
