/*
 * Drives the camera live-preview screen: the screen sends Action objects to doAction and listens
 * on resultSubject for every answer, typed as LivePreviewOperationResult. doAction either updates
 * private state (stream mode, levels, page layout, selected index, recording flag, device serial)
 * or emits it back, and forwards PGM, gate and zone commands to their use cases. GetPlayInfo,
 * GetConnectedSoltaVo and PreloadSDK launch main-dispatcher coroutines and emit only when their
 * use case answers. UpdateDeviceSerial should come before GetPlayInfo and GetConnectedSoltaVo,
 * because both read deviceSerial.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.PlayInfo
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.usecase.ActivatePgmUseCase
import br.virtus.jfl.amiot.data.usecase.DeactivatePgmUseCase
import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.GateActionCommandUseCase
import br.virtus.jfl.amiot.data.usecase.GetConnectedSoltaVoUseCase
import br.virtus.jfl.amiot.data.usecase.GetDeviceBySerialUseCase
import br.virtus.jfl.amiot.data.usecase.InhibitZoneUseCase
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.ui.maincameras.CFTVStreamLayout
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Fills a new StreamPlayInfo from any PlayInfo, calling clone() only on cameraInfo and assigning
 * the other fields directly. emitPlayInfo wraps this new object, not the stored playInfo, in each
 * result.
 */
fun PlayInfo.toStreamPlayInfo() = StreamPlayInfo().let {
    it.device = device
    it.status = status
    it.cameraInfo = cameraInfo.clone()
    it.calendar = calendar
    it.videoQuality = videoQuality
    it.videoAudio = videoAudio
    it.streamMode = streamMode
    it.layout = layout
    it
}

class CamerasLivePreviewViewModel(
    private val getConnectedSoltaVoUseCase: GetConnectedSoltaVoUseCase,
    private val getDeviceBySerialUseCase: GetDeviceBySerialUseCase,
    private val fetchCFTVDevicesUseCase: FetchCFTVDevicesUseCase,
    private val activatePgmUseCase: ActivatePgmUseCase,
    private val deactivatePgmUseCase: DeactivatePgmUseCase,
    private val gateActionCommandUseCase: GateActionCommandUseCase,
    private val inhibitZoneUseCase: InhibitZoneUseCase
) : ViewModel() {

    /**
     * As a PublishSubject it delivers only to subscribers present at emission time, so results
     * emitted before the screen subscribes are lost.
     */
    val resultSubject = PublishSubject.create<LivePreviewOperationResult>()
    /**
     * An empty serial means no device is selected. While it is empty, the alarm station observer
     * leaves soltaVo unchanged.
     */
    private var deviceSerial: String = ""
        get() {
            Log.e(LOG_TAG, "get deviceSerialNumber $field $this")
            return field
        }
        set(value) {
            field = value
            Log.e(LOG_TAG, "set deviceSerialNumber $field $this")
        }

    fun isPlayingLive(): MutableLiveData<Boolean> = _isPlayingLive
    private val _isPlayingLive = MutableLiveData<Boolean>()

    fun isLoading(): MutableLiveData<Boolean> = _isLoading
    private val _isLoading = MutableLiveData<Boolean>()

    fun isMuted(): MutableLiveData<Boolean> = _isMuted
    private val _isMuted = MutableLiveData<Boolean>()

    fun isFullscreen(): MutableLiveData<Boolean> = _isFullscreen
    private val _isFullscreen = MutableLiveData<Boolean>()

    fun isPlaybackHidden(): MutableLiveData<Boolean> = _isPlaybackHidden
    /**
     * Starts false; GetPlayInfo keeps the current camera only while this is false.
     */
    private val _isPlaybackHidden = MutableLiveData(false)

    fun isFirstLoad(): MutableLiveData<Boolean> = _isFirstLoad
    private val _isFirstLoad = MutableLiveData(true)

    /**
     * Last levels set by UpdateVideoLevel and UpdateAudioLevel; GetVideoLevel and GetAudioLevel
     * emit these objects, starting from the default-constructed ones.
     */
    private var videoLevel = VideoLevel()
    private var audioLevel = VideoAudioLevel()
    /**
     * A 2 by 2 grid on page 0 until UpdatePagesLayout replaces it. GetPagesLayout emits this same
     * object, and because its fields are var, a subscriber that changes it changes this state too.
     */
    private var pagesLayout = PagesLayout(Pair(2, 2), 0)
    private var streamMode = StreamMode.LIVE
    private var lastSelectedIndex: Int = -1
        set(value) {
            field = value
        }

    /**
     * Null until UpdatePlayInfo or GetPlayInfo sets it; while null, emitPlayInfo emits nothing and
     * the level and layout actions only store their own fields.
     */
    var playInfo: StreamPlayInfo? = null
    var cameras: List<CameraInfo>? = null
    var filteredCameras: List<CameraInfo>? = null
    // The recorder's cameras as passed to the screen; the shown ones may be part of them
    val allCameras: List<CameraInfo>? get() = filteredCameras
    // Devices on the recorder's RS-485 bus; none are reported to this screen, so it stays null
    var rs485Devices: List<Any>? = null
    var sdkPreloaded = false
    var multiChannel = false
    var returningToLive = false
    val isCommandsVisible = MutableLiveData(true)
    val isPagesVisible = MutableLiveData(true)
    val isVideoSettingsVisible = MutableLiveData(false)
    val isPtzVisible = MutableLiveData(false)
    val isRecordingAbruptlyStopped = MutableLiveData(false)
    var cameraNumbers: List<Int>? = null
    var playbackPending = false
    var fetchPending = false
    // Set when the chosen cameras change; the playback tab resets its player on return
    var camerasChanged = false
    private var soltaVo: SoltaVo? = null
    private var recordingActive = false
    /**
     * Set in onCleared so a GetConnectedSoltaVo coroutine that runs later does not add the
     * observer.
     */
    private var cleared = false

    // Drops the station when it is not associated with the selected video device
    private val soltaVoObserver = Observer<SoltaVo?> {
        // Example: with serial A and a station whose associated devices lack A, soltaVo becomes
        // null. A null station gives null == false, which is false, so it reaches the else branch
        // and null is stored. A station whose device list is null is stored as is.
        if (deviceSerial.length > 0 && it?.getAssociatedVideoDevices()?.contains(deviceSerial) == false) {
            soltaVo = null
        } else {
            if (deviceSerial.isNotEmpty()) {
                soltaVo = it
            }
        }
        // Emits on every LiveData change, even when soltaVo kept its previous value.
        resultSubject.onNext(
            ConnectedSoltaVo(
                soltaVo
            )
        )
    }

    /**
     * The synchronous branches emit before returning, while GetPlayInfo, GetConnectedSoltaVo and
     * PreloadSDK emit later from a main-dispatcher coroutine.
     */
    fun doAction(action: Action) {
        when (action) {
            is UpdateStreamFlow -> {
                resultSubject.onNext(StreamFlowHandling(action.result))
            }
            is NotifyPlayInfo -> {
                // Marks the stored info as playing and emits it with no mode, which emitPlayInfo
                // sends as PlaybackPlayInfo.
                playInfo?.status = CameraStatus.PLAY
                emitPlayInfo()
            }
            is GetStreamMode -> {
                resultSubject.onNext(StreamModeInfo(streamMode))
            }
            is UpdateStreamMode -> {
                streamMode = action.result
            }
            is GetPlayInfo -> {
                if (playInfo == null) playInfo = StreamPlayInfo()
                val mode = action.streamMode

                GlobalScope.launch(Dispatchers.Main) {
                    playInfo?.let { streamPlayInfo ->
                        when (val deviceResultState =
                            getDeviceBySerialUseCase.perform(deviceSerial)) {
                            is FResult.Success -> {
                                streamPlayInfo.device = deviceResultState.data
                                // Cameras are sorted by number before any lookup, so DEFAULT_INDEX
                                // 0 picks the lowest-numbered camera.
                                streamPlayInfo.device.cameras =
                                    streamPlayInfo.device.cameras.sortedBy { camera -> camera.number }.toMutableList()
                                // Keeps the current camera when one is set (number not -1) and
                                // playback is not hidden. For example, number 3 is swapped for the
                                // fetched device's camera 3; if the device has no camera 3, the
                                // old cameraInfo stays. Otherwise the first sorted camera is
                                // taken.
                                if (streamPlayInfo.cameraInfo.number != -1 && _isPlaybackHidden.value == false) {
                                    val newCamera =
                                        streamPlayInfo.device.cameras.find { camera -> camera.number == streamPlayInfo.cameraInfo.number }
                                    newCamera?.let {
                                        streamPlayInfo.cameraInfo = newCamera
                                    }
                                } else {
                                    streamPlayInfo.cameraInfo =
                                        streamPlayInfo.device.cameras[DEFAULT_INDEX]
                                }
                                emitPlayInfo(mode)
                            }
                            else -> {
                                // Any non-Success result is cast to Failure and its exception to
                                // BaseServiceException. The error code reaches the screen through
                                // PlayerFailed, and then as an Error result with errorId
                                // ERROR_CODE_TAG.
                                val error =
                                    (deviceResultState as FResult.Failure).exception as BaseServiceException
                                Log.e(
                                    LOG_TAG,
                                    "buttonAudioFlow - getConnectedDevice PlayerFailed $error"
                                )
                                doAction(
                                    PlayerFailed(
                                        error = "",
                                        errorCode = error.code,
                                        errorId = ERROR_CODE_TAG
                                    )
                                )
                            }
                        }
                    }
                }
            }
            is UpdatePlayInfo -> {
                // Replaces playInfo with a new StreamPlayInfo filled from the passed one, rather
                // than keeping the caller's object.
                playInfo = action.playInfo.toStreamPlayInfo()
            }
            is UpdateDeviceSerial -> {
                deviceSerial = action.serial
            }
            is GetConnectedSoltaVo -> {
                // observeForever has no lifecycle owner, so the observer stays until onCleared
                // removes it. On the same LiveData instance, LiveData ignores a repeated add of
                // the same observer.
                GlobalScope.launch(Dispatchers.Main) {
                    // Skips subscribing once onCleared has run, since nothing would remove the
                    // observer afterwards.
                    if (cleared) return@launch
                    getConnectedSoltaVoUseCase.perform()
                        .observeForever(soltaVoObserver)
                }

            }
            is ActivatePgm -> activatePgmUseCase.perform(action.pgm)
            is DeactivatePgm -> deactivatePgmUseCase.perform(action.pgm)
            is GateActionCommand -> gateActionCommandUseCase.perform(action.commandType)
            is InhibitZone -> inhibitZoneUseCase.perform(action.partition!!, action.zone!!)
            is PlayerFailed -> {
                resultSubject.onNext(
                    Error(
                        message = action.error,
                        errorCode = action.errorCode,
                        errorId = action.errorId
                    )
                )
            }
            is UpdateVideoLevel -> {
                // Both playInfo (if any) and videoLevel take the new level, so GetVideoLevel
                // reports it even while playInfo is null.
                playInfo?.videoQuality = action.level
                videoLevel = VideoLevel(action.level)
            }
            is UpdateAudioLevel -> {
                playInfo?.videoAudio = action.level
                Log.d(
                    LOG_TAG,
                    "buttonAudioFlow - UpdateAudioLevel subscribe = ${playInfo?.videoAudio}"
                )
                audioLevel = VideoAudioLevel(action.level)
            }
            is GetVideoLevel -> resultSubject.onNext(videoLevel)
            is GetAudioLevel -> resultSubject.onNext(audioLevel)
            is UpdatePagesLayout -> pagesLayout = action.layout
            is GetPagesLayout -> {
                resultSubject.onNext(pagesLayout)
                // The layout is emitted first, then converted by CFTVStreamLayout.fromPages into
                // playInfo's layout; a null playInfo is left alone.
                playInfo?.layout = CFTVStreamLayout.fromPages(pagesLayout.layout)
            }
            is UpdateLastSelectedCamera -> {
                // Example: previous 2 and new 5 emits LastSelectedCamera(2, false). Previous 5 and
                // new 5, or previous -1, emits (previous, true). The event carries the old index,
                // and the new id is stored only after emitting.
                if (lastSelectedIndex != action.cameraId && lastSelectedIndex != -1) {
                    resultSubject.onNext(
                        LastSelectedCamera(
                            lastSelectedIndex,
                            false
                        )
                    )
                } else {
                    resultSubject.onNext(
                        LastSelectedCamera(
                            lastSelectedIndex,
                            true
                        )
                    )
                }
                lastSelectedIndex = action.cameraId
            }
            is UpdateRecordingStatus -> {
                recordingActive = action.isRecording
                resultSubject.onNext(RecordingStatus(recordingActive))
            }
            is GetRecordingStatus -> {
                resultSubject.onNext(RecordingStatus(recordingActive))
            }
            is PreloadSDK -> {
                GlobalScope.launch(Dispatchers.Main) {

                    // Success emits LoadedSDK; failure is reported through PlayerFailed with
                    // ERROR_CODE_TAG.
                    fetchCFTVDevicesUseCase.performAction().fold(
                        onSuccess = {
                            resultSubject.onNext(LoadedSDK)
                        },
                        onFailure = {
                            Log.e(LOG_TAG, "dvrAccountResult not received user")
                            doAction(
                                PlayerFailed(
                                    error = "",
                                    errorCode = 15,
                                    errorId = ERROR_CODE_TAG
                                )
                            )
                        }
                    )
                }
            }
            is UpdateAlarmSystemConnectionStatus ->
                resultSubject.onNext(
                    AlarmSystemConnectionStatus(
                        action.status
                    )
                )
        }
    }

    /**
     * Emits a copy of playInfo: LivePlayInfo only for mode LIVE, and PlaybackPlayInfo for any
     * other mode or for null, the default. Nothing is emitted while playInfo is null.
     */
    internal fun emitPlayInfo(mode: StreamMode? = null) {
        playInfo?.let { streamPlayInfo ->
            if (mode == StreamMode.LIVE) {
                resultSubject.onNext(
                    LivePlayInfo(
                        streamPlayInfo.toStreamPlayInfo()
                    )
                )
            } else {
                resultSubject.onNext(
                    PlaybackPlayInfo(
                        streamPlayInfo.toStreamPlayInfo()
                    )
                )
            }
        }
    }

    init {
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(LOG_TAG, "onCleared called")
        // Set before the observer is removed, so a GetConnectedSoltaVo coroutine still waiting to
        // run returns early.
        cleared = true
        // Pairs with observeForever in GetConnectedSoltaVo. The observer captures this
        // ViewModel, so without removal the ViewModel stays reachable after it is cleared.
        getConnectedSoltaVoUseCase.perform().removeObserver(soltaVoObserver)
    }

    companion object {
        const val DEFAULT_INDEX = 0
        private const val LOG_TAG = "LivePreviewViewModel"
        /**
         * errorId attached to every Error this ViewModel raises from its own failures.
         */
        private const val ERROR_CODE_TAG = 98123
    }

}
