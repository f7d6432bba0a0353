package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

// Função de referência para definir o último status de reprodução
class SetLastPlayStatusFunction(private val receiver: Any?) :
    (Any?) -> Unit {
    /**
     * Passes a nullable CameraStatus to setLastPlayStatus. Any other type, or another receiver,
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        @Suppress("UNCHECKED_CAST")
        fun setLastPlayStatus(
            status: CameraStatus?
        ): Unit {
            (receiver as CFTVPlaybackFragment).setLastPlayStatus(status)
        }

        setLastPlayStatus(p1 as CameraStatus?)
    }
}
