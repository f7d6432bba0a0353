/*
 * Action that sets playInfo's status to PLAY and emits it as PlaybackPlayInfo.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.StreamMode

data class NotifyPlayInfo(
    private val streamMode: StreamMode? = null
) : Action()
