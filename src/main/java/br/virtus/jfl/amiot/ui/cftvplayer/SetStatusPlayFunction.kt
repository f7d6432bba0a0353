/*
 * Forwards a CameraStatus to the receiver's setStatusPlay, and the receiver must be a
 * CFTVPlaybackFragment.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

// Função de referência para definir o status de reprodução
class SetStatusPlayFunction(private val receiver: Any?) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        @Suppress("UNCHECKED_CAST")
        fun setStatusPlay(
            status: CameraStatus
        ): Unit {
            (receiver as CFTVPlaybackFragment).setStatusPlay(status)
        }

        // The cast is non-nullable, so a null argument throws before it reaches the fragment.
        setStatusPlay(p1 as CameraStatus)
    }
}
