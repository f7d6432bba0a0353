/*
 * Updates a camera channel's label through CFTVRepository and, when the type matches Hikvision
 * ignoring case, also its name, returning the outcome as an FResult. performAction runs the label
 * update first and then the name update. A false answer from the repository in either step becomes
 * a BaseServiceException(75, ""). The catch turns that into FResult.Failure, so a failed label
 * update skips the name step.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.domain.BaseServiceException
import java.util.Locale

class EditCFTVUseCase(private val repository: CFTVRepository) {

    /**
     * Turns a false repository answer into an exception, so the single catch in performAction
     * handles both refusals and thrown errors.
     */
    private suspend fun updateDeviceLabel(channelDeviceId: String,
                                          deviceCameraChannelDeviceType: String,
                                          deviceCameraChannelState: String,
                                          deviceCameraChannelVendor: String,
                                          deviceCameraDeviceId: String,
                                          type: String) {
        if (!repository.updateDeviceLabel(
                channelDeviceId,
                deviceCameraChannelDeviceType,
                deviceCameraChannelState,
                deviceCameraChannelVendor,
                deviceCameraDeviceId,
                type))
            throw BaseServiceException(75, "")
    }

    suspend fun performAction(channelDeviceId: String,
                              deviceCameraChannelDeviceType: String,
                              deviceCameraChannelState: String,
                              deviceCameraChannelVendor: String,
                              deviceCameraDeviceId: String,
                              type: String): FResult<Boolean> = try {
        updateDeviceLabel(
            channelDeviceId,
            deviceCameraChannelState,
            deviceCameraChannelVendor,
            deviceCameraDeviceId,
            deviceCameraChannelDeviceType,
            type)
        // Both sides are lowercased with Locale.ROOT, so "HIKVISION" or "hikvision" match, while
        // any other type stops after the label update.
        if (type.lowercase(Locale.ROOT)
            == "Hikvision".lowercase(Locale.ROOT))
        {
            updateDeviceName(deviceCameraChannelDeviceType, channelDeviceId)
        }
        FResult.Success(true)
    } catch (e: Exception) {
        FResult.Failure(e)
    }

    private suspend fun updateDeviceName(deviceCameraChannelDeviceType: String,
                                         deviceCameraChannelState: String) {
        var confirm = true
        // An empty first argument leaves confirm true, so no repository call is made and the step
        // counts as successful.
        if (deviceCameraChannelDeviceType.length > 0)
            confirm = repository.updateDeviceName(
                deviceCameraChannelState, deviceCameraChannelDeviceType)
        if (!confirm)
            throw BaseServiceException(75, "")
    }
}
