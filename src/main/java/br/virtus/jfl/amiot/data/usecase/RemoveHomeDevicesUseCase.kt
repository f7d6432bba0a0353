/*
 * Deletes an array of home devices through the repository and returns that repository's FResult
 * unchanged; only a thrown Exception is turned into a Failure here.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.domain.HomeDevice

class RemoveHomeDevicesUseCase(
    private val homeDeviceRepository: HomeDeviceRepository
) {

    suspend fun performAction(devices: Array<HomeDevice>): FResult<Boolean> = try {
        homeDeviceRepository.deleteDevice(devices)
    } catch (throwable: Exception) {
        FResult.Failure(throwable)
    }

}
