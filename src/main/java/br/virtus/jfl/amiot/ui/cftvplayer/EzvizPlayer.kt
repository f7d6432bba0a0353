/*
 * Plays a camera's stored recordings through the Ezviz SDK onto a TextureView, one time range at a
 * time. setPlayTime stores the time window, and searchFilesByTime clears both result lists and
 * launches a device search on a background scope. startPlayback then plays deviceFiles[fileIndex],
 * with its start clipped at rangeStart. The SDK posts its events to PlayerHandler on the main
 * looper, which runs the progress loop and reports size changes and errors. On each finish message
 * it advances fileIndex and replays through attachSurface until the list runs out.
 * TextureSurfaceListener shares surfaceAvailable, playPending and status with this class, and its
 * destroy callback cancels job and releases the player.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.TextureView
import br.virtus.amiot.utils.Either
import br.virtus.amiot.utils.copyCalendar
import br.virtus.amiot.utils.setCalendarLenient
import com.videogo.errorlayer.ErrorInfo
import com.videogo.openapi.EZPlayer
import com.videogo.openapi.EzvizAPI
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Besides playback, the PlayerControl overrides also expose snapshot capture, local recording and
 * display-region zoom on the same SDK player.
 */
class EzvizPlayer(
    private val deviceSerial: String,
    private var channelNo: Int,
    private val verifyCode: String?,
    val textureView: TextureView
) : PlayerControl {

    companion object {
        private const val UNUSED = 0
        const val TAG = "EzvizPlayer"
        const val MSG_PLAYER_UPDATE_PROGRESS = 8888
    }

    /**
     * Plain int state. Values 1 and 3 block a new start, 2 makes stopPlayback return early, and
     * TextureSurfaceListener sets 5 when the surface is destroyed.
     */
    internal var status = UNUSED

    /**
     * Given to the SDK player in init, so player messages are handled here on the main thread.
     */
    val handler = PlayerHandler(this)

    var surfaceTexture: SurfaceTexture? = null

    internal val dispatcher: CoroutineDispatcher = Dispatchers.Main

    /**
     * Cancelled by TextureSurfaceListener on surface destruction; getScope then replaces it
     * together with scope.
     */
    var job = SupervisorJob()

    private var scope = CoroutineScope(job + Dispatchers.Default)

    internal val searchResults = arrayListOf<TimeRange>()

    /**
     * Position in deviceFiles of the file being played. It is reset by each search and advanced by
     * each finish message.
     */
    private var fileIndex = UNUSED

    internal val deviceFiles = arrayListOf<TimeRange>()

    private var soundOpened = false

    private val audioEnabled = true

    /**
     * Lower bound on the current file's start time. When it is null, the file's own start is used.
     */
    internal var rangeStart: Calendar? = null

    lateinit var startTime: Calendar
    lateinit var endTime: Calendar
    private var recordPath: String = ""

    /**
     * The progress loop reschedules itself after this many seconds times 1000, so 1 gives one
     * update per 1000 ms.
     */
    var timeUpdateInterval: Long = 1 // in seconds

    lateinit var player: EZPlayer

    /**
     * Set when attachSurface finds no surface, so that TextureSurfaceListener starts playback once
     * one becomes available.
     */
    var playPending = false

    var surfaceAvailable = false

    init {
        textureView.surfaceTextureListener = TextureSurfaceListener(this)
        player = EzvizAPI.getInstance().createPlayer(deviceSerial, channelNo).apply {
            setHandler(handler)
            verifyCode?.let { setPlayVerifyCode(it) }
        }
    }

    var onPlaybackError: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    var onStateChanged: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    var onPlaybackStarted: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    var onPlaybackFinished: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    var onFrameReady: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    var onSearchResult: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    var onVideoSizeChanged: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    var onRecordEvent: ((Either<PlayerAction, PlayerError>) -> Unit)? = null

    /**
     * Work launched after job was cancelled would never run, so a cancelled scope is swapped for a
     * fresh job and scope before it is returned.
     */
    fun getScope(): CoroutineScope {
        if (!scope.isActive) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Default)
        }
        return scope

    }

    fun attachSurface() {

        // A texture that is already available gives no new callback, so the listener is invoked by
        // hand to set surfaceAvailable and bind the surface.
        with(textureView) {
            if (isAvailable) {
                this@EzvizPlayer.surfaceTexture = surfaceTexture
                this@EzvizPlayer.surfaceTexture?.let { surfaceTextureListener?.onSurfaceTextureAvailable(it, width, height) }
            }
        }

        // If the listener call above already started playback, this second call returns early
        // because status is then 3.
        if (surfaceAvailable) {
            startPlayback()
        } else {
            playPending = true
        }
    }

    /**
     * stops playback and searches the device's recordings from startTime to endTime.
     */
    fun searchFilesByTime() {
        // Playback is stopped and progress messages are removed before fileIndex, rangeStart and
        // both lists are reset.
        stopPlayback()
        fileIndex = 0
        rangeStart = null
        // start is a non-lenient copy, while end is the endTime object itself.
        val start = startTime.copyCalendar().apply { setCalendarLenient(false) }
        val end = endTime
        Log.d("a1", "searchDeviceFilesByTime ${start.time} ${end.time}")

        searchResults.clear()
        deviceFiles.clear()
        // The search runs on Dispatchers.Default, off the main thread.
        getScope().launch {
            searchDeviceFilesByTime(deviceSerial, channelNo, start, end)
        }
    }

    override fun getStatus(): Int {
        return status
    }

    fun setStatus(status: Int) {
        Log.d("a1", "setStatus = $status")
        this.status = status
    }

    override fun startPlayback(path: String): Boolean {
        // Returns true only when capturePicture returns 0.
        val success = player.capturePicture(path) == 0

        return success
    }

    override fun setSource(source: String) {
        recordPath = source
        player.startLocalRecordWithFileEx(source)
        onRecordEvent?.invoke(Either.Left(RecordStart(this, source, player.osdTime)))
    }

    fun setPlayTime(startTime: Calendar, endTime: Calendar) {
        Log.d("a1", "setPlayTime ${startTime.time} ${endTime.time}")
        this.startTime = startTime
        this.endTime = endTime

        searchFilesByTime()
    }

    override fun stop() {
        if (!player.stopLocalRecordEx()) {
            Log.e("a1", "buttonAudioFlow stopVideoRecord error")
            onRecordEvent?.invoke(Either.Right(PlayerError(this, 115, "Failure on stop video record")))
        } else {
            Log.d("a1", "buttonAudioFlow stopVideoRecord success")
            onRecordEvent?.invoke(Either.Left(RecordStop(this, recordPath, player.osdTime)))
        }
    }

    override fun setSegment(startX: Long, startY: Long, endX: Long, endY: Long) {
        Log.d("a1", "zoom: [$startX $startY] [$endX $endY], $player")
        player.setDisplayRegion(startX, startY, endX, endY)
    }

    fun startPlayback() {
        // With no files, or fileIndex at or past the end, the error is reported and status stays
        // unchanged.
        if (deviceFiles.isEmpty() || fileIndex >= deviceFiles.size) {
            onPlaybackError?.invoke(Either.Right(PlayerError(this, 1153445, "")))
            return
        }

        if (status == 1 || status == 3) {
            Log.d("a1", "status is start or play")
            return
        }

        setStatus(1)

        val file = deviceFiles[fileIndex]

        var start = file.start.copyCalendar()
        var end = file.end.copyCalendar()

        // Calendar.before returns false for a null argument, so a null rangeStart keeps the file's
        // start.
        if (start.before(rangeStart)) {
            start = rangeStart!!.copyCalendar()
        }

        Log.d("a1", "startPlayback start [${start.time}] end [${endTime.time}]")
        Log.d("a1", "startPlayback start [${file.start.time}] end [${end.time}]")
        // The stop time is the file's own end, not endTime.
        player.startPlayback(start, end)

        setStatus(3)

    }

    private fun stopPlayback() {
        // Progress messages are removed even when status is already 2, before the early return.
        handler.removeMessages(MSG_PLAYER_UPDATE_PROGRESS /* 8888 */)

        if (status == 2) {
            return
        }
        setStatus(2)

        player.stopPlayback()
    }

    /**
     * handles message from player
     */
    class PlayerHandler(private val owner: EzvizPlayer) : Handler(Looper.getMainLooper()) {

        companion object {
            private const val UNUSED = 0
        }

        override fun handleMessage(msg: Message) {

            Log.d("a1", "buttonAudioFlow - init handleMessage record msg = ${msg.what}")

            when (msg.what) {

                // Duplicate queued progress messages are removed first, so only one loop runs. The
                // loop ends once status leaves 3.
                MSG_PLAYER_UPDATE_PROGRESS /* 8888 */ -> {
                    removeMessages(MSG_PLAYER_UPDATE_PROGRESS)

                    if (owner.status == 3) {
                        owner.getScope().launch { owner.updateTime() }
                        sendEmptyMessageDelayed(MSG_PLAYER_UPDATE_PROGRESS, owner.timeUpdateInterval * 1000)
                    }
                }

                205 -> {
                    Log.d("a1", "buttonAudioFlow - handleSuccess record success")
                    // A success message that arrives after a stop does not move status back to 3.
                    if (owner.status != 2) {
                        owner.setStatus(3)
                        owner.onPlaybackError?.invoke(Either.Left(PlayAction(owner)))
                    }
                }

                206 -> {
                    Log.e("a1", "buttonAudioFlow - handleStartFail record error ? ${msg.obj}")
                    removeMessages(MSG_PLAYER_UPDATE_PROGRESS)
                    owner.stopPlayback()
                    owner.onPlaybackError?.invoke(Either.Right(PlayerError(owner, (msg.obj as ErrorInfo).errorCode, "")))
                }

                134 -> {
                    Log.d("a1", "MSG_VIDEO_SIZE_CHANGED, msg: $msg")
                    try {
                        val x: Int
                        val y: Int

                        // A payload such as "1920:1080" gives x = 1920 and y = 1080. A malformed
                        // payload throws and is caught below.
                        val dimension = (msg.obj as String).split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                        x = dimension[0].toInt()
                        y = dimension[1].toInt()

                        owner.onVideoSizeChanged?.invoke(Either.Left(ChangeVideoSize(owner, x, y)))

                        if (y != UNUSED && x != UNUSED) {
                            // lays the view out again for the new video size
                            owner.textureView.post { owner.textureView.requestLayout() }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Log.d("a1", "buttonAudioFlow handleVideoSizeChanged RECORD is audio? ${owner.audioEnabled}")

                    // This runs even when parsing failed, so sound is set up and the progress loop
                    // is started after every size message.
                    owner.soundOpened = owner.audioEnabled

                    if (owner.soundOpened) {
                        owner.player.openSound()
                    } else {
                        owner.player.closeSound()
                    }
                    Log.d("a1", "buttonAudioFlow - openSound RECORD ?  ${owner.soundOpened}")

                    sendEmptyMessage(MSG_PLAYER_UPDATE_PROGRESS)
                }

                201 -> {
                    Log.d("a1", "MSG_REMOTEPLAYBACK_PLAY_FINISH")
                    owner.handler.removeMessages(MSG_PLAYER_UPDATE_PROGRESS)
                    // Example: with 3 files, finishing index 2 makes fileIndex 3, which reports
                    // Finish. Otherwise attachSurface starts the next file.
                    owner.fileIndex++
                    owner.stopPlayback()
                    if (owner.fileIndex >= owner.deviceFiles.size) {
                        owner.onPlaybackFinished?.invoke(Either.Left(Finish(owner)))
                    } else {
                        owner.attachSurface()
                    }
                }
            }
        }
    }
}
