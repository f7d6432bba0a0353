/*
 * Removes a CFTV device by serial number and returns the repository's Boolean in FResult. The
 * vendor decides which repository call is made. Any Exception is logged with its stack trace at
 * debug level and returned as a Failure.
 */
package br.virtus.jfl.amiot.data.usecase

import android.annotation.SuppressLint
import android.util.Log

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.CFTVRepository

import java.util.Locale

class RemoveCFTVDeviceBySerialNumberUseCase(
    private val applicationDataProvider: ApplicationDataProvider,
    private val cftvRepository: CFTVRepository
) {

    companion object {
        const val TAG = "RemoveCFTVDeviceBySerialNumberUseCase"
    }

    @SuppressLint("LongLogTag")
    suspend fun performAction(
        serialNumber: String,
        vendor: String = "Hikvision"
    ): FResult<Boolean> = try {
        // The comparison ignores case under Locale.ROOT, so "HIKVISION" or "hikvision" both take
        // the sub-account branch. Any other vendor string deletes the device outright.
        val isNotHikvision = vendor.lowercase(Locale.ROOT) != "Hikvision".lowercase(Locale.ROOT)

        val response: Boolean = if (isNotHikvision) {
            cftvRepository.deleteDevice(serialNumber)
        } else {
            // For Hikvision, the sub-account permission for this serial on the stored DVR account
            // id is deleted.
            val hikvisionSubAccountId = applicationDataProvider.dVRAccountId

            cftvRepository.deleteSubaccountPermission(
                hikvisionSubAccountId,
                serialNumber
            )
        }

        FResult.Success(response)
    } catch (throwable: Exception) {
        Log.d(TAG, throwable.grabStackTrace())

        FResult.Failure(throwable)
    }

}
