package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.domain.AlarmSystemModel

class GetUserAlarmStationsUseCase(private val repository: CloudAlarmSystemRepository) {

    suspend fun performAction(): FResult<List<AlarmSystemModel>> {
        return try {
            // Exceptions from the cloud call become a Failure, and an empty list is still a
            // Success.
            FResult.Success(repository.getUserAlarmSystems())
        } catch (e: Exception) {
            FResult.Failure(e)
        }
    }

}
