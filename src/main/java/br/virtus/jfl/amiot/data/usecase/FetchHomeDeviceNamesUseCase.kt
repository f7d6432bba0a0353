/*
 * Fetches all home devices, passing the repository's FResult through and turning any thrown
 * exception into a Failure.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.domain.HomeDevice

class FetchHomeDeviceNamesUseCase (private val repository:  HomeDeviceRepository){

    suspend fun performAction(): FResult<List<HomeDevice>> {
        try {
            return repository.fetchDevices()
        }catch (ex: Exception){
           return FResult.Failure(ex)
        }
    }
}
