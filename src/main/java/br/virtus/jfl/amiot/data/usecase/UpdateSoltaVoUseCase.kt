/*
 * Passes a model to the cloud repository's updateSoltaVo call, wrapping the returned model in a
 * success and any exception in a failure.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.domain.AlarmSystemModel

class UpdateSoltaVoUseCase(val repository: CloudAlarmSystemRepository) {
    suspend fun performAction(
        model: AlarmSystemModel
    ): FResult<AlarmSystemModel> =
        try {
            // Because exceptions are caught here, performAction does not throw them.
            FResult.Success(repository.updateSoltaVo(model))
        } catch (exception: Exception) {
            FResult.Failure(exception)
        }
}
