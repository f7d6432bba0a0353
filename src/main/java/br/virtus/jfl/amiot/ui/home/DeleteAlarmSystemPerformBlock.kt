/*
 * Deletes one alarm system and turns the outcome into a HomeEffect. The SoltaVo is converted and
 * removed through the use case, then any cached home devices and the local repository entry are
 * removed.
 */
package br.virtus.jfl.amiot.ui.home

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.AlarmSystemModel

class DeleteAlarmSystemPerformBlock(
    private val viewModel: DeleteCardViewModel,
    private val soltaVo: SoltaVo
) {
    suspend operator fun invoke(): HomeEffect {
        try {
            val item = AlarmSystemModel.parseSoltaVoDynamoModel(soltaVo)
            val station = viewModel.removeSoltaVoUseCase.performAction(item)

            // A failed remote removal returns before home devices or the repository are touched.
            if (station is FResult.Failure) return DismissEffect

            viewModel.homeDevices.value?.let {
                // A null or empty device list skips the removal call entirely.
                if (it.isNotEmpty()) {
                    viewModel.removeHomeDevicesUseCase.performAction(it.toTypedArray())
                }
            }

            viewModel.alarmSystemRepository.delete(soltaVo)

            return NoNetworkEffect
        } catch (e: Exception) {
            e.printStackTrace()

            // Whitespace is stripped so the authorization marker is found however the message is formatted
            return if (e.message?.replace(Regex("\\s+"), "")?.lowercase(java.util.Locale.getDefault())
                    ?.contains("notauthorized") == true
            ) {
                // For example "Not Authorized" becomes "notauthorized" and yields OfflineEffect;
                // other messages, or a null message, yield ErrorEffect.
                OfflineEffect
            } else ErrorEffect()
        }
    }
}
