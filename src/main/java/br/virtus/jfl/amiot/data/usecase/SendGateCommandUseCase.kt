/*
 * Sends a gate command through the SoltaVo command repository, passing the command unchanged and
 * returning nothing.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.amiot.utils.GateCommandType

class SendGateCommandUseCase(
        private val repository: SoltaVoCommandControlRepository
) {

    fun perform(command: GateCommandType) {
        repository.sendGateCommand(command)
    }

}
