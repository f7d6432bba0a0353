/*
 * Asks the SoltaVo command repository to upgrade the SoltaVo. It takes no arguments and returns
 * nothing.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository

class SendOtaCommandUseCase(
        private val repository: SoltaVoCommandControlRepository
) {
    fun perform() {
        repository.upgradeSoltaVo()
    }
}
