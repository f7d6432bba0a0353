/*
 * Removes the SoltaVo association of an alarm system model through the cloud repository and
 * returns the model the repository gives back in FResult.Success; exceptions become a Failure.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.domain.AlarmSystemModel

class RemoveSoltaVoAssociationUseCase(
    private val cloudAlarmSystemRepository: CloudAlarmSystemRepository
) {

    suspend fun performAction(model: AlarmSystemModel): FResult<AlarmSystemModel> = try {
        val response = cloudAlarmSystemRepository.removeSoltaVoAssociation(model)

        FResult.Success(response)
    } catch (throwable: Exception) {
        FResult.Failure(throwable)
    }

}
