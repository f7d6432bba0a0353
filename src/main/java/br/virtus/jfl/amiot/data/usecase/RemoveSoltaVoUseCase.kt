/*
 * Removes the SoltaVo of an alarm system model through the cloud repository.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.domain.AlarmSystemModel

class RemoveSoltaVoUseCase(
    private val cloudAlarmSystemRepository: CloudAlarmSystemRepository
) {

    suspend fun performAction(model: AlarmSystemModel): FResult<Boolean> = try {
        // The call's return value is ignored: success means no exception was thrown, reported as
        // true, and any Exception becomes a Failure.
        cloudAlarmSystemRepository.removeSoltaVo(model)

        FResult.Success(true)
    } catch (throwable: Exception) {
        FResult.Failure(throwable)
    }

}
