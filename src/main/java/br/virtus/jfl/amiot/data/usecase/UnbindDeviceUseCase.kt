/*
 * Deletes a CFTV device by id and token through the repository. Its Boolean result is wrapped in
 * Success, or any Exception in Failure.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CFTVRepository

class UnbindDeviceUseCase(private val repository: CFTVRepository) {

    suspend fun performAction(deviceId: String, deviceToken: String): FResult<Boolean> =
            try {
                FResult.Success(repository.deleteDevice(deviceId, deviceToken))
            } catch (e: Exception) {
                FResult.Failure(e)
            }
}
