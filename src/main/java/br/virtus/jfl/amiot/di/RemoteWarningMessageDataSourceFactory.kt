/*
 * Builds a RemoteWarningMessageDataSourceImpl from the scope's IdTokenService and CloudDbProvider,
 * the same type CloudDbProviderFactory constructs, both resolved with no qualifier or parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.provider.CloudDbProvider
import br.virtus.jfl.amiot.billing.service.RemoteWarningMessageDataSourceImpl
import br.virtus.jfl.amiot.data.service.IdTokenService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val RemoteWarningMessageDataSourceFactory: Scope.(ParametersHolder) -> Any = {
    RemoteWarningMessageDataSourceImpl(get<IdTokenService>(null, null),
    get<CloudDbProvider>(null, null))
}
