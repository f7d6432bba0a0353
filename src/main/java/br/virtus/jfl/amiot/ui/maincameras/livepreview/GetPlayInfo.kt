/*
 * Action that fetches the device; LIVE emits LivePlayInfo, any other mode PlaybackPlayInfo.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.StreamMode

data class GetPlayInfo(val streamMode: StreamMode) : Action()
