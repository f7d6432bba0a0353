/*
 * Creates a StorageServiceImpl from the scope's ApplicationDataProvider, resolved with no
 * qualifier and no parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.service.StorageServiceImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val StorageServiceFactory: Scope.(ParametersHolder) -> Any = {
    StorageServiceImpl(get<ApplicationDataProvider>(null, null))
}
