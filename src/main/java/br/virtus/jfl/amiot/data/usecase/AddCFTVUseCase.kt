/*
 * Creates a device through the CFTV repository and turns the outcome into an FResult, so callers
 * get a value instead of a thrown exception.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.FResult.Failure
import br.virtus.jfl.amiot.data.FResult.Success
import br.virtus.jfl.amiot.data.repository.CFTVRepository

class AddCFTVUseCase(
    private val repository: CFTVRepository
) {

    suspend fun performAction(name: String, streamUrl: String): FResult<Boolean> {
        return try {
            repository.createDevice(name, streamUrl)
            // Success always carries true, so a failure is told apart only by the caught
            // exception.
            Success(true)
        } catch (exception: Exception) {
            Failure(exception)
        }
    }

    /**
     * Works like the two-argument form, but also passes a description to the repository.
     */
    suspend fun performAction(
        name: String,
        streamUrl: String,
        description: String
    ): FResult<Boolean> {
        return try {
            repository.createDevice(name, streamUrl, description)
            Success(true)
        } catch (exception: Exception) {
            Failure(exception)
        }
    }
}
