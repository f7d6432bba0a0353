/*
 * Builds a BillingProvider from the scope's Context and ApplicationDataProvider; both lookups use
 * no qualifier and no parameters, so each type needs an unqualified definition.
 */
package br.virtus.jfl.amiot.di

import android.content.Context

import br.virtus.jfl.amiot.billing.provider.BillingProvider
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val BillingProviderFactory: Scope.(ParametersHolder) -> Any = {
    BillingProvider(get<Context>(null, null), get<ApplicationDataProvider>(null,
    null))
}
