package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either
import br.virtus.jfl.amiot.ui.maincameras.VideoQuality
import com.videogo.openapi.EZConstants

/**
 * Contract for a player that takes a source, plays a time segment and stops. The callbacks,
 * quality and PTZ belong to live players; a player without them keeps the defaults, which hold
 * no callback and ignore the calls.
 */
interface PlayerControl {
    var startCallback: ((Either<PlayerAction, PlayerError>) -> Unit)?
        get() = null
        set(_) {}
    var playStateCallback: ((Either<PlayerAction, PlayerError>) -> Unit)?
        get() = null
        set(_) {}
    var playSuccessCallback: ((Either<PlayerAction, PlayerError>) -> Unit)?
        get() = null
        set(_) {}
    var stopCallback: ((Either<PlayerAction, PlayerError>) -> Unit)?
        get() = null
        set(_) {}
    var videoSizeCallback: ((Either<PlayerAction, PlayerError>) -> Unit)?
        get() = null
        set(_) {}
    var soundCallback: ((Either<PlayerAction, PlayerError>) -> Unit)?
        get() = null
        set(_) {}
    var recordCallback: ((Either<PlayerAction, PlayerError>) -> Unit)?
        get() = null
        set(_) {}

    fun setVideoQuality(videoQuality: VideoQuality) {}

    fun controlPTZ(ptzCommand: EZConstants.EZPTZCommand, ptzAction: EZConstants.EZPTZAction, speed: Int) {}

    fun startPlayback(source: String): Boolean
    fun setSource(source: String)
    fun setSegment(startTime: Long, endTime: Long, offset: Long, length: Long)
    fun stop()
    fun getStatus(): Int
}
