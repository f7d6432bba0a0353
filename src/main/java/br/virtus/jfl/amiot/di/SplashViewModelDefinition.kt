/*
 * Builds a SplashViewModel for Koin from only the ApplicationDataProvider and StateService.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.ui.splash.SplashViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Both types appear in several definitions here, each fetched through the Scope on every
 * invocation.
 */
val splashViewModelDefinition: Scope.(ParametersHolder) -> SplashViewModel =
    {
        SplashViewModel(
            get<ApplicationDataProvider>(),
            get<StateService>(),
        )
    }
