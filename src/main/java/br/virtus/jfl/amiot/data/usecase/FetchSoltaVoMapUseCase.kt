/*
 * Reads the serial-and-SoltaVo-name map from AlarmSystemRepository and returns it as
 * FResult.Success, or any exception thrown as FResult.Failure.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.FResult

class FetchSoltaVoMapUseCase (private val alarmSystemRepository: AlarmSystemRepository) {

    fun performAction(): FResult<Map<String, String>> = try {
        FResult.Success(alarmSystemRepository.getMapOfSerialAndSoltaVoName())
    } catch (e: Exception) {
        FResult.Failure(e)
    }

}
