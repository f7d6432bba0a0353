/*
 * Creates a home device through the repository and logs the input first. The repository's own
 * FResult is returned as it is, and only a thrown exception is replaced.
 */
package br.virtus.jfl.amiot.data.usecase

import android.util.Log
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.FResult.Failure
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.domain.HomeDevice
import br.virtus.jfl.amiot.domain.HomeDeviceCreationFailed

class CreateHomeDevicesUseCase(
    private val homeDeviceRepository: HomeDeviceRepository
) {
    companion object {
        private const val TAG = "CreateHomeDevicesUseCas"
    }

    suspend fun performAction(homeDevice: HomeDevice): FResult<Boolean> {
        return try {
            Log.d(
                TAG,
                "performAction() called with: homeDevice = $homeDevice"
            )
            // The repository result is passed through unchanged, so its own Failure values reach
            // the caller too.
            homeDeviceRepository.createDevice(homeDevice)
        } catch (exception: Exception) {
            // The caught exception is not kept; callers only see HomeDeviceCreationFailed.
            Failure(HomeDeviceCreationFailed())
        }
    }
}
