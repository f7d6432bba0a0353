/*
 * Looks up a CFTV device by serial number and wraps the outcome in FResult.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.Device

class GetDeviceBySerialUseCase(private val repository: CFTVRepository) {

    suspend fun perform(serialNumber: String, refresh: Boolean = true): FResult<Device> {
        return try {
            val device = repository.fetchDeviceBySerialNumber(serialNumber, refresh)
                    ?: throw BaseServiceException(75, "")
            FResult.Success(device)
        } catch (e: Exception) {
            FResult.Failure(e)
        }
    }

}
