/*
 * Returns the repository's LiveData of the connected SoltaVo unchanged, so observers see whatever
 * the repository posts.
 */
package br.virtus.jfl.amiot.data.usecase

import androidx.lifecycle.LiveData
import br.virtus.jfl.amiot.data.repository.AlarmSystemCommandControlRepository
import br.virtus.jfl.amiot.domain.SoltaVo

class GetConnectedSoltaVoUseCase(private val repository: AlarmSystemCommandControlRepository) {

    fun perform(): LiveData<SoltaVo> {
        return repository.getConnectedSoltaVo()
    }
}
