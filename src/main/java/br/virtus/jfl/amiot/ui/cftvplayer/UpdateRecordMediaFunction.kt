/*
 * Adapts an untyped two-argument callback to the receiver fragment's updateRecordMediaComponents.
 * It casts the first argument to Boolean and the second to a nullable CameraStatus.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

// Função de referência para atualizar os componentes de mídia de gravação
class UpdateRecordMediaFunction(private val receiver: Any?) :
    (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        @Suppress("UNCHECKED_CAST")
        fun updateRecordMediaComponents(
            preRecord: Boolean,
            status: CameraStatus?
        ): Unit {
            (receiver as CFTVPlaybackFragment).updateRecordMediaComponents(preRecord, status)
        }

        // A null first argument throws here, because the Boolean cast is non-nullable.
        updateRecordMediaComponents(p1 as Boolean, p2 as CameraStatus?)
    }
}
