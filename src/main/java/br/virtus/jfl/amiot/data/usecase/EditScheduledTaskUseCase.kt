/*
 * Passes a ScheduledTask edit straight to SoltaVoCommandControlRepository.editTask, returning
 * nothing and adding no error handling of its own.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.domain.ScheduledTask

class EditScheduledTaskUseCase(private val repository: SoltaVoCommandControlRepository) {

    fun perform(task: ScheduledTask) {
        repository.editTask(task)
    }

}
