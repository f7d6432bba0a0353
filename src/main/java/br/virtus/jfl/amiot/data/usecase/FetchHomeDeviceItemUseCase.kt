/*
 * Fetches one home device by entity and serial. The repository's FResult is passed through
 * unchanged, and only thrown exceptions are wrapped as a Failure.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.domain.HomeDevice

class FetchHomeDeviceItemUseCase (private val repository: HomeDeviceRepository){

    suspend fun performAction(entity: String, serialNumber: String): FResult<HomeDevice> {
        try {
            return repository.fetchDeviceByEntityAndSerial(entity, serialNumber)
        }catch (ex: Exception){
            return FResult.Failure(ex)
        }
    }
}
