package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.domain.AlarmSystemModel

class GetUserAlarmStationsUseCase(private val repository: CloudAlarmSystemRepository) {

    /**
     * The user's stations from the cloud; a failure is thrown to the caller.
     */
    suspend fun perform(): List<AlarmSystemModel> = repository.getUserAlarmSystems()

    suspend fun performAction(): FResult<List<AlarmSystemModel>> {
        return try {
            // Exceptions from the cloud call become a Failure, and an empty list is still a
            // Success.
            FResult.Success(perform())
        } catch (e: Exception) {
            FResult.Failure(e)
        }
    }

}
