/*
 * Passes a Holiday edit straight to SoltaVoCommandControlRepository.editHoliday, returning nothing
 * and adding no error handling of its own.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.domain.Holiday

class EditHolidayUseCase(private val repository: SoltaVoCommandControlRepository) {

    fun perform(holiday: Holiday) {
        repository.editHoliday(holiday)
    }

}
