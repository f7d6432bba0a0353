/*
 * Updates a model's SoltaVo label through the cloud alarm system repository. The model the
 * repository returns is wrapped in Success, and any Exception in Failure.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.domain.AlarmSystemModel

class UpdateSoltaVoLabelUseCase(private val repository: CloudAlarmSystemRepository) {

    suspend fun performAction(model: AlarmSystemModel): FResult<AlarmSystemModel> =
            try {
                FResult.Success(repository.updateSoltaVoLabel(model))
            } catch (e: Exception) {
                FResult.Failure(e)
            }

}
