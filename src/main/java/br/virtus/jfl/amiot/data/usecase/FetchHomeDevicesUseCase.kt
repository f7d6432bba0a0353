/*
 * Fetches home devices from the repository and turns any thrown exception into an FResult failure.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.domain.HomeDevice

class FetchHomeDevicesUseCase(private val homeDeviceRepository: HomeDeviceRepository) {

    suspend fun performAction(refresh: Boolean): FResult<List<HomeDevice>> {
        return try {
            // The repository's own FResult, success or failure, is returned unchanged.
            homeDeviceRepository.fetchDevices(refresh)
        } catch (e: Exception) {
            FResult.Failure(e)
        }
    }

}
