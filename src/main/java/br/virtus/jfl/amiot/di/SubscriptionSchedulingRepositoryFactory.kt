/*
 * Builds a SubscriptionSchedulingRepositoryImpl from the Android Application and
 * ApplicationDataProvider in the current scope; the lookup asks for Application itself, not a
 * general Context, so that type must be registered.
 */
package br.virtus.jfl.amiot.di

import android.app.Application

import br.virtus.jfl.amiot.billing.repository.SubscriptionSchedulingRepositoryImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SubscriptionSchedulingRepositoryFactory: Scope.(ParametersHolder) -> Any =
    { SubscriptionSchedulingRepositoryImpl(get<Application>(null, null),
    get<ApplicationDataProvider>(null, null)) }
