package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.domain.HomeDevice

class FetchSoltaVoVoiceCommandUseCase(
    private val homeDeviceRepository: HomeDeviceRepository
) {

    /**
     * Only devices whose soltaVoSerial exactly equals the given serial are kept, so an
     * unknown serial can give an empty list. fetchAll is passed through unchanged.
     */
    suspend fun performAction(soltaVoSerial: String?, fetchAll: Boolean = false): FResult<List<HomeDevice>> = try {
        homeDeviceRepository.fetchDevices(fetchAll).map {
            it.filter { homeDevice -> homeDevice.soltaVoSerial == soltaVoSerial }
        }
    } catch (e: Exception) {
        FResult.Failure(e)
    }
}
