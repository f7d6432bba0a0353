/*
 * Looks up an alarm system by serial number for the account whose email ApplicationDataProvider
 * reports as active, and wraps it in an FResult.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.DeviceNotFound

class FetchAlarmSystemUseCase(private val repository: AlarmSystemRepository,
                              private val provider: ApplicationDataProvider) {

    /**
     * A null lookup is thrown as DeviceNotFound inside the try, so the caller gets it as
     * FResult.Failure, like any repository exception.
     */
    fun performAction(serialNumber : String): FResult<SoltaVo> = try {
        FResult.Success(
            repository.getAlarmSystemBySerialNumberAndEmail(
                serialNumber, provider.activeAccountEmail ) ?:
                    throw DeviceNotFound()
        )
    } catch (e : Exception) {
        FResult.Failure(e)
    }

}
