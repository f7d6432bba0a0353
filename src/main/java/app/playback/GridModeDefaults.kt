package app.playback

import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode

object GridModeDefaults {
    // Default grid mode: 1x1
    @JvmField
    val defaultGridMode: VideoGridMode = VideoGridMode.OneByOne
}
