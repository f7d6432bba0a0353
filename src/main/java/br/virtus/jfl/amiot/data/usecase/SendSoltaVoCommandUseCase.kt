/*
 * Sends a SoltaVo command for one partition through the command repository, forwarding both
 * arguments unchanged and returning nothing.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.amiot.utils.SoltaVoCommandType

class SendSoltaVoCommandUseCase(
        private val repository: SoltaVoCommandControlRepository
) {

    fun perform(partition: Partition, command: SoltaVoCommandType) {
        repository.sendSoltaVoCommand(partition, command)
    }

}
