/*
 * Passes a Pgm to the repository to deactivate it; nothing is returned and exceptions are not
 * caught.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.domain.Pgm

class DeactivatePgmUseCase(
    private val repo: SoltaVoCommandControlRepository
) {

    fun perform(pgm: Pgm) {
        repo.deactivatePGM(pgm)
    }
}
