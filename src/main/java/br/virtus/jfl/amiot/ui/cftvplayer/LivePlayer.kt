/*
 * Wraps an SDK live-stream player for one device channel behind PlayerControl and reports results
 * through the Either callbacks, Left carrying an action and Right a PlayerError. play() builds the
 * SDK player on an IO coroutine and posts startPlayer() to the view thread, which attaches the
 * SurfaceTexture captured by the inner listener. The SDK answers through handleMessage on the
 * Handler this object owns, which marks success, retries or fails, reads the video size and
 * applies sound. Local recording and picture capture go straight to the same player. playStatus is
 * shared by all these paths and gates repeated starts and failure reports.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.TextureView
import br.virtus.amiot.utils.Either
import br.virtus.jfl.amiot.ui.maincameras.VideoQuality
import com.videogo.device.DeviceManager
import com.videogo.errorlayer.ErrorInfo
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZPlayer
import com.videogo.openapi.bean.EZPlayURLParams
import com.videogo.stream.EZStreamParamHelp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils

/**
 * The Handler built in init uses the Looper of the constructing thread, so instances must be
 * created on a thread that has one.
 */
class LivePlayer(
    deviceSerialNumber: String,
    channelNo: Int,
    verificationCode: String,
    textureView: TextureView?,
    videoQuality: VideoQuality,
    soundOn: Boolean,
) : PlayerControl, Handler.Callback {
    /**
     * All call sites use ?.invoke, so a null callback just drops that event.
     */
    override var startCallback: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    override var playStateCallback: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    override var playSuccessCallback: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    override var stopCallback: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    override var videoSizeCallback: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    override var soundCallback: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    override var recordCallback: ((Either<PlayerAction, PlayerError>) -> Unit)? = null


    /**
     * Assigned only in play(); touching it earlier throws UninitializedPropertyAccessException,
     * which is why the listener checks ::player.isInitialized.
     */
    private lateinit var player: EZPlayer
    /**
     * Set and cleared by the listener; startPlayer passes whatever is here, including null.
     */
    internal var surfaceTexture: SurfaceTexture? = null
    private var videoWidth = 0
    private var videoHeight = 0
    // 1 = preparing, 2 = closed, 3 = playing
    internal var playStatus = 0
    private val deviceSerial = deviceSerialNumber
    internal val channelNo = channelNo
    private val verifyCode = verificationCode

    internal val textureView = textureView

    /**
     * Mutable so setVideoQuality can change it before play() rebuilds the parameters.
     */
    private var videoQuality = videoQuality
    internal var soundOn = soundOn

    private val scope = CoroutineScope(Job() + Dispatchers.IO)


    /**
     * Kept so stop() can report the same path that recording started with.
     */
    private var recordPath: String = ""
    /**
     * Cleared when the surface is destroyed and recreated when a new one arrives; play() hands the
     * current value to each new player.
     */
    private var handler: Handler? = null

    init {
        this.textureView?.surfaceTextureListener = SurfaceTextureListener()
        handler = Handler(this)
    }

    /**
     * Hashes the local code twice with MD5 (hex each time) and compares it with the device's
     * encryptPwd. If the lookup throws or has no encryptPwd, the server value stays empty and
     * cannot equal the 32-character digest, so the result is false.
     */
    private suspend fun isVerificationCodeValid(): Boolean {
        val vCode = verifyCode
        val verifyCodeFromServer = withContext(Dispatchers.IO) {
            var verificationCode = ""
            try {
                val playInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial)
                playInfo?.encryptPwd?.let {
                    verificationCode = it
                }
            } catch (e: Exception) {
                logError("$e")
            }
            verificationCode
        }

        val verifyCodeFromCloud = String(Hex.encodeHex(DigestUtils.md5(vCode)))
        val verifyCodeFromCloudEncrypted =
            String(Hex.encodeHex(DigestUtils.md5(verifyCodeFromCloud)))
        return verifyCodeFromCloudEncrypted == verifyCodeFromServer
    }

    override fun setSegment(x: Long, y: Long, width: Long, height: Long) {
        player.setDisplayRegion(x, y, width, height)
    }

    /**
     * Starts local recording to path and reports RecordStart with the player's current OSD time.
     */
    override fun setSource(path: String) {
        Log.e("LivePlayer", "buttonAudioFlow startVideoRecord path $path")
        recordPath = path
        player.startLocalRecordWithFileEx(path)
        recordCallback?.invoke(
            Either.Left(
                RecordStart(
                    this, path, player.osdTime
                )
            )
        )
    }

    /**
     * Captures a still picture; the SDK returns 0 on success, which maps to true.
     */
    override fun startPlayback(path: String): Boolean {
        return player.capturePicture(path) == 0
    }

    /**
     * Stops local recording and reports RecordStop with the saved path, or error 115 if the SDK
     * returns false.
     */
    override fun stop() {
        Log.e("LivePlayer", "buttonAudioFlow init stopVideoRecord")
        if (player.stopLocalRecordEx()) {
            Log.d("LivePlayer", "buttonAudioFlow stopVideoRecord success")
            recordCallback?.invoke(
                Either.Left(
                    RecordStop(
                        this, recordPath, player.osdTime
                    )
                )
            )
        } else {
            Log.e("LivePlayer", "buttonAudioFlow stopVideoRecord error")
            recordCallback?.invoke(
                Either.Right(
                    PlayerError(
                        this, 115, "Failure on stop video record"
                    )
                )
            )
        }

    }

    /**
     * mute is the inverse of soundOn, so sound state is fixed into the stream parameters at player
     * creation.
     */
    private fun buildPlayParams() = EZPlayURLParams().apply {
        this.type = 1
        this.cameraNo = channelNo.toString()
        this.deviceSerial = this@LivePlayer.deviceSerial
        this.videoLevel = videoQuality.level
        this.verifyCode = this@LivePlayer.verifyCode
        this.mute = !soundOn
    }

    private fun logDebug(msg: String) = Log.d("LivePlayer", "[$channelNo] $msg")
    override fun getStatus(): Int {
        return playStatus
    }

    private fun logError(msg: String) = Log.e("LivePlayer", "[$channelNo] $msg")
    /**
     * Runs on the Handler's thread; returning true marks every message as consumed.
     */
    override fun handleMessage(msg: Message): Boolean {
        logDebug("handleMessage: ${msg.what}")
        when (msg.what) {
            201 -> {
                logDebug("VIDEO_FINISH")
            }
            102, 205 -> {
                Log.d(
                    "LivePlayer",
                    "buttonAudioFlow - event onPlaySuccess PLAY SUCCESS CAMERA = $channelNo"
                )
                // Status becomes 3 before playStateCallback runs, so that observer already sees
                // the playing state.
                playSuccessCallback?.invoke(Either.Left(Prepare(this)))
                setStatus(3)
                playStateCallback?.invoke(Either.Left(PlayAction(this)))
            }

            103, 206 -> {
                val errorCode = (msg.obj as ErrorInfo).errorCode
                logError("PLAY_FAIL: $errorCode")
                // Launched on the IO scope because the verification check suspends on a device
                // lookup.
                scope.launch {
                    if (errorCode == 400036 && isVerificationCodeValid()) {
                        Log.e("LivePlayer", "buttonAudioFlow - tryPlayAgain $errorCode")
                        logDebug("TRY_PLAY_AGAIN")
                        // Status is 1 while preparing, and startPlayer returns early on 1, so it
                        // must be reset to 2 for the retry to run.
                        setStatus(2)
                        startPlayer()
                    } else {
                        // A player already marked closed does not report the failure, so errors
                        // after stopPlay stay silent.
                        if (playStatus != 2) {
                            withContext(Dispatchers.Main) {
                                handleFailure(errorCode)
                            }
                        }
                    }

                }
            }

            134 -> {
                try {
                    val videoSize = msg.obj as String
                    // The size arrives as "width:height"; for example "1920:1080" gives width 1920
                    // and height 1080. A string with fewer than two parts or non-numeric parts
                    // throws and is reported as error 112.
                    val strings = Regex(":").split(videoSize).dropLastWhile { it.isEmpty() }.toTypedArray()
                    videoWidth = strings[0].toInt()
                    videoHeight = strings[1].toInt()
                    videoSizeCallback?.invoke(Either.Left(ChangeVideoSize(this, videoWidth, videoHeight)))
                    logDebug("buttonAudioFlow VIDEO_SIZE_CHANGED: $msg")
                    logDebug("VIDEO_SIZE_CHANGED: $videoWidth, $videoHeight")
                } catch (e: Exception) {
                    logError("$e")
                    videoSizeCallback?.invoke(
                        Either.Right(
                            PlayerError(
                                this, 112, "ERROR_VIDEO_CHANGE"
                            )
                        )
                    )
                } finally {
                    // In finally, so sound is applied whether or not the size parse succeeded.
                    applySound()
                }
            }
        }
        return true
    }

    /**
     * Opens or closes sound according to soundOn; when the SDK call returns false, error 111 is
     * reported for either direction.
     */
    internal fun applySound() {
        var canPlaySound = false
        if (soundOn) {
            Log.d("LivePlayer", "buttonAudioFlow - openSound")
            canPlaySound = player.openSound()
        } else {
            Log.d("LivePlayer", "buttonAudioFlow - closeSound")
            canPlaySound = player.closeSound()
        }

        Log.d("LivePlayer", "buttonAudioFlow - openSound ?  $soundOn")

        if (canPlaySound && soundOn) {
            soundCallback?.invoke(Either.Left(ChangeAudio(this, true)))
        } else if (canPlaySound && !soundOn) {
            soundCallback?.invoke(Either.Left(ChangeAudio(this, false)))
        } else {
            Log.d("LivePlayer", "buttonAudioFlow - Not result")
            soundCallback?.invoke(
                Either.Right(
                    PlayerError(
                        this, 111, null
                    )
                )
            )
        }

    }

    private fun setStatus(playStatus: Int) {
        logDebug("setStatus = $playStatus")
        this.playStatus = playStatus
    }


    /**
     * Returns early when preparing (1) or playing (3), so duplicate posts or retries do not
     * restart the stream.
     */
    internal fun startPlayer() {
        logDebug("startPlayer: $surfaceTexture")
        if (playStatus == 1 || playStatus == 3) return
        setStatus(1)

        Log.d("LivePlayer", "buttonAudioFlow - startPlayer status= $playStatus")

        logDebug("startPlayer [real]: $surfaceTexture")
        player.setSurfaceEx(surfaceTexture)
        player.startRealPlay()
    }

    internal fun stopPlay() {
        try {
            // Evaluating this log string calls closeSound, so sound is closed on each stop before
            // stopRealPlay.
            Log.e("LivePlayer", "buttonAudioFlow - stopPLAY $playStatus player ${player.closeSound()}")
            if (playStatus != 2) {
                player.stopRealPlay()
            }
            // Set even when already closed, so callers may call this repeatedly; stopCallback
            // fires on each call that does not throw.
            playStatus = 2
            stopCallback?.invoke(Either.Left(StopAction(this)))

        } catch (e: Exception) {
            logError("stop: $e")
        }
    }


    /**
     * Builds the SDK player for the current quality, code and sound, then starts it on the view's
     * thread; a player that is already playing (status 3) is left alone.
     */
    internal fun play() {
        scope.launch {
            if (playStatus != 3) {
                // The start notice goes to the main thread in its own coroutine so it does not
                // wait for player creation.
                scope.launch {
                    withContext(Dispatchers.Main) {
                        startCallback?.invoke(Either.Left(StartAction(this@LivePlayer)))
                    }

                }
                val result = try {
                    logDebug("buttonAudioFlow createPlayer: videoLevel = $videoQuality, vCode = ***, Mute = ${!soundOn}")
                    val cameraParamHelp = EZStreamParamHelp(buildPlayParams()).apply {
                        setStreamType(2)
                    }
                    player = EZPlayer(cameraParamHelp).apply {
                        this.setHandler(this@LivePlayer.handler)
                    }
                    true
                } catch (e: Exception) {
                    logError("$e")
                    false
                }

                if (result)
                    // Posted to the view so startPlayer runs on its thread; with no textureView
                    // nothing is started.
                    textureView?.post { startPlayer() }
                else if (playStatus != 2)
                    // Creation failure is reported as 400031 unless the player was already closed.
                    withContext(Dispatchers.Main) {
                        handleFailure(400031)
                    }
            } else {
                logError("play: play called when status is PLAY")
            }

        }
    }

    /**
     * Releases the current player and sets status 2 so play() does not skip as playing and
     * startPlayer's guard lets the new player start.
     */
    override fun setVideoQuality(videoQuality: VideoQuality) {
        scope.launch {
            this@LivePlayer.videoQuality = videoQuality
            try {
                player.release()
                playStatus = 2

                play()

            } catch (e: Exception) {
                logError("$e")
                // If release or restart throws, the existing player is asked to resume its live
                // stream instead.
                player.startRealPlay()
            }
        }
    }

    /**
     * Stops first, so playStatus is 2 when playStateCallback receives the error, whose message is
     * empty.
     */
    private fun handleFailure(errorCode: Int) {
        stopPlay()
        playStateCallback?.invoke(Either.Right(PlayerError(this@LivePlayer, errorCode, "")))
    }

    override fun controlPTZ(
        ptzCommand: EZConstants.EZPTZCommand,
        ptzAction: EZConstants.EZPTZAction,
        speed: Int,
    ) {
        // Runs on the IO scope; errors are only logged and no callback is invoked.
        scope.launch {
            try {
                EZOpenSDK.getInstance().controlPTZ(
                    deviceSerial,
                    channelNo,
                    ptzCommand,
                    ptzAction,
                    speed
                )
            } catch (error: Exception) {
                Log.e(
                    "LivePlayer",
                    "!!! DVR $deviceSerial Channel $channelNo PTZ ERROR: ${error.message}"
                )
            }
        }
    }

    /**
     * Tracks the view's SurfaceTexture and ties the player's surface and Handler to its lifetime.
     */
    inner class SurfaceTextureListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            logDebug("onSurfaceTextureAvailable: $surface")
            surfaceTexture = surface
            // With a Handler present, a new surface is attached to an existing player; after a
            // destroy cleared the Handler, it is recreated and status set to 2 so the next start
            // is not blocked.
            if (handler != null) {
                if (::player.isInitialized) player.setSurfaceEx(surface)
            } else {
                handler = Handler(this@LivePlayer)
                playStatus = 2
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            logDebug("onSurfaceTextureSizeChanged: $surface $width:$height")
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            logDebug("onSurfaceTextureDestroyed: $surface")

            // Cleanup runs on the IO scope: the player is detached from the surface and Handler
            // first so no further messages arrive, and stopRealPlay is tried if release throws.
            scope.launch {
                logDebug("release [real]: $surfaceTexture")
                if (::player.isInitialized) {
                    player.setSurfaceEx(null)
                    player.setHandler(null)
                    try {
                        player.release()
                    } catch (e: Exception) {
                        player.stopRealPlay()
                    }
                }
                surfaceTexture = null
                handler = null
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }

    }
}
