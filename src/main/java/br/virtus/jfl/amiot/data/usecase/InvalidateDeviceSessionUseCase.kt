/*
 * Clears the CFTV session cache and then the ID token, and reports the outcome as an FResult.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.service.IdTokenService

class InvalidateDeviceSessionUseCase(
    private val repository: CFTVRepository,
    private val tokenService: IdTokenService
) {

    suspend fun performAction(): FResult<Boolean> {
        return try {
            // If clearing the cache throws, the token is not invalidated and a Failure is
            // returned.
            repository.invalidateSessionCache()
            tokenService.invalidate()
            return FResult.Success(true)
        } catch (e: Exception) {
            FResult.Failure(e)
        }
    }

}
