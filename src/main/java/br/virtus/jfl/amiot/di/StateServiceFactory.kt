/*
 * Koin definition creating a StateServiceImpl whose only dependency is the unqualified
 * ApplicationDataProvider from the current scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateServiceImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val StateServiceFactory: Scope.(ParametersHolder) -> Any = {
    StateServiceImpl(get<ApplicationDataProvider>(null, null))
}
