/*
 * Creates a CloudDbProvider backed by the CognitoSessionManager that the current Koin scope
 * resolves without a qualifier.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.provider.CloudDbProvider

import app.auth.CognitoSessionManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val CloudDbProviderFactory: Scope.(ParametersHolder) -> Any = {
    CloudDbProvider(get<CognitoSessionManager>(null, null))
}
