/*
 * Toggles playback: PLAY becomes PAUSE, and any other status, including a missing playInfo,
 * becomes PLAY through setStatusPlay.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

class CFTVPlaybackFragmentTogglePlayAction (private val fragment: CFTVPlaybackFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.setStatusPlay(if (fragment.playInfo?.status == CameraStatus.PLAY) CameraStatus.PAUSE else CameraStatus.PLAY)
    }
}
