/*
 * Saves a list of home devices through the repository, returning its result as is and wrapping any
 * thrown exception in a failure.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.domain.HomeDevice

class UpdateHomeDevicesUseCase(private val homeDeviceRepository: HomeDeviceRepository) {
    suspend fun performAction(list: List<HomeDevice>): FResult<Boolean> =
        try {
            homeDeviceRepository.updateDevices(
                list
            )
        } catch (exception: Exception) {
            // The caught exception itself is carried, so callers can inspect its cause.
            FResult.Failure(
                exception
            )
        }
}
