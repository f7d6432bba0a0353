/*
 * Forwards a notify flag to the command-control repository, passing false when called without an
 * argument; exceptions are not caught here.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.AlarmSystemCommandControlRepository

class NotifyConnectedSoltaVoChangesUseCase(
    private val commandControlRepository: AlarmSystemCommandControlRepository
) {

    fun perform(notify: Boolean = false) {
        commandControlRepository.notifyConnectedSoltaVoChanges(notify)
    }

}
