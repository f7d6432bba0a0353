/*
 * Forwards a gate command type straight to the command control repository; no errors are caught
 * here.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.amiot.utils.GateCommandType

class GateActionCommandUseCase(private val repo: SoltaVoCommandControlRepository) {

    fun perform(commandType: GateCommandType) {
        return repo.sendGateCommand(commandType)
    }
}
