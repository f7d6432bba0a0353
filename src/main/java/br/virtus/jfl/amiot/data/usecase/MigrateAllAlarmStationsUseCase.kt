/*
 * Asks the cloud repository to migrate all alarm stations and wraps its Boolean answer in
 * FResult.Success; any thrown Exception is returned as a Failure instead.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository

class MigrateAllAlarmStationsUseCase(
    private val cloudAlarmSystemRepository: CloudAlarmSystemRepository
) {

    suspend fun performAction(): FResult<Boolean> = try {
        val triggerSuccess = cloudAlarmSystemRepository.migrateAllAlarmStations()

        FResult.Success(triggerSuccess)
    } catch (throwable: Exception) {
        FResult.Failure(throwable)
    }

}
