/*
 * Looks up one home device by id and reports the outcome as an FResult instead of throwing.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.domain.DeviceNotFound
import br.virtus.jfl.amiot.domain.HomeDevice

class FetchHomeDeviceByIdUseCase(private val repository: HomeDeviceRepository) {

    suspend fun performAction(id: String): FResult<HomeDevice> {
        try {
            // A null lookup becomes DeviceNotFound, so it reaches the catch below and comes back
            // as a Failure like any other exception.
            val result = repository.fetchDeviceById(id) ?: throw DeviceNotFound()
            return FResult.Success(result)
        } catch (ex: Exception) {
            return FResult.Failure(ex)
        }
    }

}
