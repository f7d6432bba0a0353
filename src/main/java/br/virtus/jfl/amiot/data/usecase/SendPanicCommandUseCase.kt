/*
 * Routes a Panic command to the repository's stop or fire call, depending on its value.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.amiot.utils.AlarmSystemCommand.Panic

class SendPanicCommandUseCase(
        private val repository: SoltaVoCommandControlRepository
) {

    fun perform(command: Panic) {
        // STOP, SILENCE_ALARM and RESTART_SYSTEM go to stopPanic, and every other Panic value
        // fires. Both calls receive the command's type.
        if (command == Panic.STOP || command == Panic.SILENCE_ALARM || command == Panic.RESTART_SYSTEM)
            repository.stopPanic(command.type)
        else repository.firePanic(command.type)
    }

}
