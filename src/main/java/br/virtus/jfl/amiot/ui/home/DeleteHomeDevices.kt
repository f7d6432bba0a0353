/*
 * For a smart cloud SoltaVo, fetches its voice-command home devices by serial number and removes
 * them, posting HomeDeviceErrorState on the main thread if the removal fails.
 */
package br.virtus.jfl.amiot.ui.home

import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.amiot.utils.SoltaVoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.deleteHomeDevices(soltaVo: SoltaVo) {
    if (SoltaVoHelper.isSmartCloudModel(soltaVo.model).not()) {
        return
    }

    val result = fetchSoltaVoVoiceCommandUseCase
            .performAction(soltaVo.getSerialNumber().orEmpty(), true)

    // A failed fetch or an empty list ends silently; only removal errors reach the UI.
    val deviceListResult = result.success ?: return

    if (deviceListResult.isEmpty()) return

    val resultRemoved = removeHomeDevicesUseCase
            .performAction(deviceListResult.toTypedArray())

    withContext(Dispatchers.Main) {
        resultRemoved.failure?.let {
            stateLiveData.value = HomeDeviceErrorState(it)
        }
    }
}
