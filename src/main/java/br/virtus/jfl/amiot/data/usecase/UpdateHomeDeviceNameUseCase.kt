/*
 * Renames a home device through the repository, passing its result straight through and turning
 * any thrown exception into a failure.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.domain.HomeDeviceUpdateFailed

class UpdateHomeDeviceNameUseCase(private val homeDeviceRepository: HomeDeviceRepository) {
    suspend fun performAction(
        deviceId: String,
        newName: String
    ): FResult<Boolean> =
        try {
            homeDeviceRepository.updateDeviceName(
                deviceId, newName
            )
        } catch (exception: Exception) {
            // The caught exception itself is not kept, so callers only ever see a new
            // HomeDeviceUpdateFailed.
            FResult.Failure(HomeDeviceUpdateFailed())
        }
}
