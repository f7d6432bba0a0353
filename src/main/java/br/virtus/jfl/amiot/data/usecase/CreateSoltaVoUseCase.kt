/*
 * Creates a SoltaVo through the CloudAlarmSystemRepository and returns the resulting model wrapped
 * in an FResult.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.FResult.Failure
import br.virtus.jfl.amiot.data.FResult.Success
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.domain.AlarmSystemModel

class CreateSoltaVoUseCase(val repository: CloudAlarmSystemRepository) {

    suspend fun performAction(model: AlarmSystemModel): FResult<AlarmSystemModel> {
        return try {
            // Wraps the model returned by the repository, which may differ from the argument.
            repository.createSoltaVo(model).let {
                Success(it)
            }
        } catch (exception: Exception) {
            Failure(exception)
        }
    }
}
