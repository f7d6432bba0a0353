package br.virtus.jfl.amiot.ui.home

import android.content.ComponentCallbacks
import br.virtus.jfl.amiot.billing.service.RemoteWarningMessageDataSource
import org.koin.android.ext.android.getKoinScope

/**
 * Looks up RemoteWarningMessageDataSource from the component's Koin scope on each invocation.
 */
class RemoteWarningMessageDataSourceInjector(
    private val callbacks: ComponentCallbacks
) : () -> RemoteWarningMessageDataSource {
    override fun invoke() = callbacks.getKoinScope().get<RemoteWarningMessageDataSource>()
}
