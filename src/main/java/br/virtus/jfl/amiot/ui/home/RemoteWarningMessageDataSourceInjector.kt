/*
 * Resolves a RemoteWarningMessageDataSource from the given component's Koin scope on every
 * invocation.
 */
package br.virtus.jfl.amiot.ui.home

import org.koin.core.annotation.KoinInternalApi
import android.content.ComponentCallbacks
import br.virtus.jfl.amiot.billing.service.RemoteWarningMessageDataSource
import org.koin.android.ext.android.getKoinScope

internal class RemoteWarningMessageDataSourceInjector(
    private val callbacks: ComponentCallbacks
) : () -> RemoteWarningMessageDataSource {
    /**
     * The explicit type argument tells get which definition to resolve, and invoke's return type
     * is inferred from it.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke() = callbacks.getKoinScope().get<RemoteWarningMessageDataSource>()
}
