package br.virtus.jfl.amiot.communication.authentication.connectmessage

import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Koin resolves applicationData lazily, on its first access, not when the object loads.
 */
object ConnectMessageFactory : KoinComponent {
    val applicationData: ApplicationDataProvider by inject()
}
