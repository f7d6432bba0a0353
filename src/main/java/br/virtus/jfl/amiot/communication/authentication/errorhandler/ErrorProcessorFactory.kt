/*
 * Singleton that hands out an ApplicationDataProvider injected through Koin. `by inject()`
 * resolves it lazily on first access. It builds no processors itself.
 */
package br.virtus.jfl.amiot.communication.authentication.errorhandler

import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ErrorProcessorFactory : KoinComponent {
    private val provider: ApplicationDataProvider by inject()

    fun getDataProvider(): ApplicationDataProvider{
        return provider
    }
}
