/*
 * Plays back the recordings of one camera for a chosen day and lets the user pause, seek, change
 * speed, record and take screenshots. onViewCreated wires the views to helper listener classes,
 * subscribes to the shared view model's resultSubject and asks it for the playback play info. Each
 * play info that arrives through handlePlayInfo builds a fresh EzvizPlayer whose callbacks are
 * helper handlers holding this fragment. Those handlers call back into the public members below,
 * which keep the play button, progress, time bar and record/screenshot controls in step with
 * playInfo.status. Recording state is shared through MediaHelper.isRecording. Controls and the
 * time bar hide after 3000 ms, through the main-thread handler and through coroutines
 * respectively.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.binding.CftvPlaybackBinding
import app.zoom.ZoomHelper
import br.virtus.jfl.amiot.longse.tabs.playback.DisallowInterceptTouchListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.VideoRecordException
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.VideoUtil
import br.virtus.amiot.utils.copyCalendar
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus
import br.virtus.jfl.amiot.ui.maincameras.PlayInfo
import br.virtus.jfl.amiot.ui.maincameras.StreamFlow
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetPlayInfo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateStreamFlow
import io.reactivex.disposables.Disposable
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The recordings of one EZVIZ camera: an [EzvizPlayer] on the time bar's day, with play/pause,
 * seeking, speed, recording and screenshots. Its helpers (the On*Handler, *Action and *Function
 * classes of this package) read and drive the members below.
 */
class CFTVPlaybackFragment : Fragment() {

    companion object {
        const val DEFAULT_STATE = 0

        /** Logs a player error and shows the error layout with the reconnect view. */
        @JvmStatic
        fun showPlayerError(fragment: CFTVPlaybackFragment, tag: String, error: PlayerError) {
            // Logging comes before the view check, so an error that arrives after the view is gone
            // is still logged.
            Log.e("CFTVPlaybackFragment", "$tag error: ${error.errorCode} ${error.message}")
            // Error callbacks can come after onDestroyView; without a view there is nothing to
            // update.
            if (fragment.view == null) return
            fragment.dialog?.hide()
            fragment.setProgressStatus(false, true)
            fragment.binding.prepareProgress.visibility = View.GONE
            fragment.binding.errorView.visibility = View.VISIBLE
            fragment.binding.reconnectView.visibility = View.VISIBLE
            // With STOP, canHideControls and updateRecordMediaComponents treat the camera as not
            // playing.
            fragment.playInfo?.status = CameraStatus.STOP
            fragment.setPlayingState(false, null)
        }

        /** The player, record and screenshot buttons of the screen. */
        @JvmStatic
        fun handleClick(fragment: CFTVPlaybackFragment, view: View) {
            // Each tap counts as an interaction, which postpones a pending hideTimeBar.
            fragment.lastInteractionTime = System.currentTimeMillis()
            when (view.id) {
                R.id.buttonPlayer -> CFTVPlaybackFragmentTogglePlayAction(fragment).invoke()
                R.id.recordButton -> fragment.toggleRecording()
                // The capture is a suspend call, so it runs in the fragment's lifecycle scope and
                // is cancelled with it.
                R.id.screenshotButton -> fragment.lifecycleScope.launch { capturePictureFromVideoStream(fragment) }
                else -> fragment.showHideMenus(view)
            }
        }
    }

    /** One entry of the playback options spinner. */
    class DvrOption(val name: String) {
        /**
         * Lists that render items with toString show the option's name.
         */
        override fun toString(): String = name
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: CftvPlaybackBinding

    /**
     * Koin's sharedViewModel takes the view model from the host activity, so other fragments of
     * that activity share this instance.
     */
    private val livePreviewViewModel by sharedViewModel<CamerasLivePreviewViewModel>()

    /**
     * Disposed in onDestroyView, so results stop reaching a fragment that has no view.
     */
    private var previewObserver: Disposable? = null

    /**
     * Holds the camera, device, calendar and status that the helpers and canHideControls read; it
     * is replaced by each handlePlayInfo call.
     */
    var playInfo: PlayInfo? = null

    /** The recordings player of the camera in [playInfo]; made when the play info arrives. */
    var player: EzvizPlayer? = null

    /**
     * Reset to false whenever handlePlayInfo builds a new player.
     */
    var isPrepared = false
    /**
     * Set by playFrom so the prepare handlers can start playing once the player is ready.
     */
    var playOnPrepare = false
    var timeUpdating = false
    /**
     * While true, updatePlayCalendar leaves the time bar alone; updatePlaybackState clears it.
     */
    var userSeeking = false

    /**
     * 0 means no pending interaction; hideTimeBar hides at once when it finds 0.
     */
    var lastInteractionTime = 0L
    /**
     * While true, a delayed hideTimeBar keeps the bar visible unless lastInteractionTime is 0.
     */
    var isTouching = false
    var autoHideEnabled = true

    var videoSize: Pair<Int, Int>? = null
    var zoomHelper: ZoomHelper? = null

    var dialog: AlertDialog? = null
    /**
     * Dismissed and cleared by hideProgress once a conversion ends.
     */
    var progressDialog: AlertDialog? = null

    lateinit var recordComponent: VideoRecordComponent
    lateinit var screenshotComponent: ScreenshotComponent
    var selectedIndex = 0

    /**
     * Written only through setLastPlayStatus, which is passed as a callback to the MediaHelper
     * dialogs.
     */
    private var lastPlayStatus: CameraStatus? = null

    /**
     * Bound to the main looper, so the runnables posted to it can touch views; its hide runnable
     * is removed in onDestroyView.
     */
    val handler = Handler(Looper.getMainLooper())

    /** Hides the player controls after the auto-hide delay. */
    val controlsRunnable = Runnable { updateControls(false, true) }

    /**
     * Gives helper classes and the MediaHelper calls access to the private view model.
     */
    fun viewModel(): CamerasLivePreviewViewModel = livePreviewViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = CftvPlaybackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both components are lateinit and must exist before the updateRecordMediaComponents call
        // below.
        recordComponent = VideoRecordComponent(binding.recordButton, binding.recordLabel, binding.recordTime, true)
        screenshotComponent = ScreenshotComponent(binding.screenshotButton, binding.screenshotLabel)
        binding.buttonPlayer.setOnClickListener(CftvPlaybackClickListener(this, 0))
        binding.recordButton.setOnClickListener(CftvPlaybackClickListener(this, 1))
        binding.screenshotButton.setOnClickListener(CftvPlaybackClickListener(this, 2))
        binding.reconnectView.setOnClickListener(PlaybackClickListener(this, 0))
        binding.touchArea.setOnClickListener(PlaybackClickListener(this, 1))
        binding.touchArea.setOnTouchListener(DisallowInterceptTouchListener(this, 1))
        binding.timeBar.setOnTouchListener(PlaybackTouchListener(this))
        binding.timeBar.setOnCalendarChangeListener(PlaybackTimeListener(this))
        binding.playerView.setOnTouchListener(AutoHideTask(this, requireContext()))
        binding.speedLayout.setOnClickListener { showSpeedOptions() }
        // With no status and no playInfo yet, the camera does not count as playing, so screenshot
        // starts disabled and record is enabled only if a recording is already running.
        updateRecordMediaComponents(false, null)
        val onResult = SubscribeResultHandler(this)
        // Subscribing before the request below means a reply emitted straight away is still
        // received.
        previewObserver = livePreviewViewModel.resultSubject.subscribe { onResult(it) }
        // The answer comes back through resultSubject to the handler subscribed above.
        livePreviewViewModel.doAction(GetPlayInfo(StreamMode.PLAYBACK))
    }

    override fun onPause() {
        super.onPause()
        // The interrupted flag is set before stopRecording, so code reading MediaHelper sees why
        // the recording ended.
        if (MediaHelper.isRecording) {
            MediaHelper.isRecordingAbruptlyStopped = true
            stopRecording()
        }
    }

    override fun onDestroyView() {
        // The subscription ends first, so no new play info can build a player after teardown.
        previewObserver?.dispose()
        // A pending auto-hide would otherwise run against the destroyed view.
        handler.removeCallbacks(controlsRunnable)
        player?.setStatus(2)
        // Once cleared, later player?. calls from helpers do nothing.
        player = null
        super.onDestroyView()
    }

    /** A play info for the playback mode: a new player on its camera and day. */
    fun handlePlayInfo(info: PlayInfo) {
        // The previous player stops: its queued messages, search and stream end and its SDK player is released
        player?.let { old ->
            old.setStatus(2)
            old.handler.removeCallbacksAndMessages(null)
            old.job.cancel()
            old.player.setHandler(null)
            old.player.release()
        }
        // Stored before the player is built, because the handlers set below read
        // fragment.playInfo.
        playInfo = info
        isPrepared = false
        val camera = info.cameraInfo
        // The recorder's serial: a camera restored from a channel number alone carries no serial of its own
        val ezvizPlayer = EzvizPlayer(
            camera.deviceSerial.ifEmpty { info.device.serialNumber },
            camera.number,
            // The code the DVR's streams are opened with, as the live players pass it
            info.device.verificationCode.takeIf { it.isNotEmpty() },
            binding.playerView
        )
        // Each handler keeps a reference to this fragment and routes the player's events back into
        // it; the prepare handler also gets this play info.
        ezvizPlayer.onStateChanged = OnPrepareResultHandler(this, info)
        ezvizPlayer.onPlaybackError = OnPlayResultHandler(this)
        ezvizPlayer.onPlaybackFinished = OnPlayFinishResultHandler(this)
        ezvizPlayer.onVideoSizeChanged = VideoSizeResultHandler(this)
        ezvizPlayer.onSearchResult = PreparePlayerEitherHandler(this)
        ezvizPlayer.onRecordEvent = RecordDispatcher(this)
        player = ezvizPlayer
        // The progress indicator stays visible until a handler or showPlayerError hides it.
        binding.prepareProgress.visibility = View.VISIBLE
        // Starts the time information from the play info's calendar, in epoch milliseconds.
        UpdateTimeInfoHandler(this).invoke(info.calendar.timeInMillis)
    }

    /** The playback speeds to pick from; the picked one goes to the player (onSpeedSelected) and its label. */
    private fun showSpeedOptions() {
        val speeds = resources.getStringArray(R.array.speeds_available)
        // The highlighted entry is the current label if it is in the array, otherwise "1x". For
        // example, a label "3x" that is not listed falls back to the index of "1x", and that index
        // is -1 if "1x" is missing too.
        val current = speeds.indexOf(binding.speedLabel.text.toString()).takeIf { it >= 0 } ?: speeds.indexOf("1x")
        AlertUtil.createListDialog(
            requireContext(), speeds, current,
            AlertUtil.AlertConfig(title = R.string.playback_speed_title, okText = R.string.dialog_ok, cancelText = R.string.dialog_cancel)
        ) { speed ->
            binding.speedLabel.text = speed
            // The label changes at once; the suspend speed change runs in the lifecycle scope.
            lifecycleScope.launch { onSpeedSelected(speed) }
        }?.show()
    }

    fun handleStreamFlow(flow: StreamFlow) {
        Log.d("CFTVPlaybackFragment", "handleStreamFlow $flow")
        // Only RETRY acts, rebuilding the player from the current playInfo; any other flow is just
        // logged.
        if (flow == StreamFlow.RETRY) {
            playInfo?.let { handlePlayInfo(it) }
        }
    }

    fun updateStreamFlow(flow: StreamFlow) {
        livePreviewViewModel.doAction(UpdateStreamFlow(flow))
    }

    /** The end of the played day: the time bar's day runs from the play calendar to its midnight. */
    fun toPlayTime(calendar: Calendar): Calendar =
        calendar.copyCalendar().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }

    /**
     * Does nothing without playInfo. Otherwise it stores the new start and requests a range that
     * runs to the end of that day.
     */
    fun playFrom(calendar: Calendar) {
        val info = playInfo ?: return
        info.calendar = calendar
        playOnPrepare = true
        // For example, 14:05:30 gives the range 14:05:30 to 23:59:59 of the same day; milliseconds
        // are not reset, so they carry over from the start.
        player?.setPlayTime(calendar, toPlayTime(calendar))
    }

    fun adjustPlayTime(time: Calendar) {
        playInfo?.calendar = time
    }

    fun updatePlayCalendar(time: Calendar) {
        // While the user drags, player time updates do not pull the bar from under the finger.
        if (!userSeeking) {
            binding.timeBar.setPlayCalendar(time)
        }
    }

    fun updatePlaybackState(resumeSeekbar: Boolean, force: Boolean) {
        if (force || resumeSeekbar) {
            userSeeking = false
        }
        // The time bar cannot be used for seeking while a recording runs.
        binding.timeBar.isEnabled = !MediaHelper.isRecording
    }

    fun updatePlayStatus(status: CameraStatus) {
        setPlayingState(status == CameraStatus.PLAY, status)
    }

    /** Moves the camera to [status] and starts or stops the player for it. */
    fun updateCameraStatus(status: CameraStatus) {
        playInfo?.status = status
        // PLAY attaches the surface and shows progress without hiding the container; every other
        // status calls player?.setStatus(2).
        when (status) {
            CameraStatus.PLAY -> {
                player?.attachSurface()
                setProgressStatus(true, false)
            }
            else -> player?.setStatus(2)
        }
        setPlayingState(status == CameraStatus.PLAY, status)
        updateRecordMediaComponents(false, status)
    }

    fun setStatusPlay(status: CameraStatus?) {
        // A null status is ignored; this is the form passed as a callback to MediaHelper.
        if (status != null) updateCameraStatus(status)
    }

    fun setLastPlayStatus(status: CameraStatus?) {
        lastPlayStatus = status
    }

    fun setPlaybackStatus(status: CameraStatus) {
        playInfo?.status = status
        // The play button is shown whatever the status passed in.
        setPlayingState(false, status)
        updateRecordMediaComponents(false, status)
    }

    /** The play button shows while the player is not playing. */
    fun setPlayingState(playing: Boolean, status: CameraStatus?) {
        if (view == null) return
        binding.constraintLayoutButtonPlayer.visibility = if (playing) View.GONE else View.VISIBLE
        Log.d("CFTVPlaybackFragment", "setPlayingState $playing $status")
    }

    fun hidePlayerButtons() {
        binding.constraintLayoutButtonPlayer.visibility = View.GONE
    }

    fun setProgressStatus(show: Boolean, hideContainer: Boolean) {
        // The task is posted, so this can be called from any thread; it runs later on the main
        // thread.
        handler.post(ProgressVisibilityTask(show, this, hideContainer))
    }

    /** Record and screenshot are usable only while the recording plays (or a recording runs). */
    fun updateRecordMediaComponents(preRecord: Boolean, status: CameraStatus?) {
        if (view == null) return
        // A given status takes precedence over the stored one: (false, null) with playInfo.status
        // PLAY counts as playing.
        val playing = (status ?: playInfo?.status) == CameraStatus.PLAY
        // Record stays enabled during a recording so it can be stopped; preRecord keeps it enabled
        // while a recording is being started.
        recordComponent.setControlsEnabled(playing || MediaHelper.isRecording || preRecord)
        recordComponent.updateLabelColor()
        // Screenshots need the video playing and are blocked during a recording.
        screenshotComponent.setEnabled(playing && !MediaHelper.isRecording)
    }

    private fun toggleRecording() {
        if (MediaHelper.isRecording) {
            stopRecording()
            return
        }
        // Nothing happens when no video file path can be created.
        val path = VideoUtil.createVideoFilePath(requireContext()) ?: return
        // The flag is set before the player gets the path, so updateRecordMediaComponents below
        // sees the recording.
        MediaHelper.isRecording = true
        player?.setSource(path)
        recordComponent.updateUIComponents(true)
        recordComponent.updateRecordingUI()
        updateRecordMediaComponents(true, playInfo?.status)
    }

    fun stopRecording() {
        // The UI is reset even when there is no player.
        player?.stop()
        resetRecordUi()
    }

    fun resetRecordUi() {
        // The flag is cleared before the view check, so the recording state is right even when
        // there is no view.
        MediaHelper.isRecording = false
        if (view == null) return
        recordComponent.updateUIComponents(false)
        recordComponent.updateRecordingUI()
        updateRecordMediaComponents(false, playInfo?.status)
    }

    fun clearRecordingStatus(stop: Boolean) {
        // The player is stopped only when a recording runs and stop is true; otherwise only the
        // record UI is reset.
        if (MediaHelper.isRecording && stop) {
            stopRecording()
        } else {
            resetRecordUi()
        }
    }

    fun updateControls(visible: Boolean, animate: Boolean) {
        if (view == null) return
        Log.d("CFTVPlaybackFragment", "updateControls $visible $animate")
        binding.controlsLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Controls hide on their own only while the camera plays and nothing is being recorded.
     */
    fun canHideControls(): Boolean = playInfo?.status == CameraStatus.PLAY && !MediaHelper.isRecording

    fun canHideTimeBar(): Boolean = autoHideEnabled && !MediaHelper.isRecording

    fun showHideMenus(view: View) {
        // Toggles according to the current visibility of the controls.
        val show = binding.controlsLayout.visibility != View.VISIBLE
        updateControls(show, true)
        if (show) showTimeBar()
        // Removing the pending hide first makes each tap restart the full 3000 ms.
        handler.removeCallbacks(controlsRunnable)
        if (show && canHideControls()) {
            handler.postDelayed(controlsRunnable, 3000)
        }
    }

    fun showTimeBar() {
        // Refreshing the time makes the delayed check in hideTimeBar count from now.
        lastInteractionTime = System.currentTimeMillis()
        binding.timeBar.isVisible = true
        if (canHideTimeBar()) hideTimeBar(true)
    }

    fun openSystemShareScreen(uri: Uri, mimeType: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            // The receiving app gets read access to the shared URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // A null title leaves the chooser's title to the system.
        startActivity(Intent.createChooser(intent, null))
    }

    private fun updateConvertingState() {
        MediaHelper.isRecording = false
    }

    private fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
        resetRecordUi()
    }

    internal fun convertVideo(videoPath: Uri) {
        lifecycleScope.launch {
            Log.d("CFTVPlaybackFragment", "buttonAudioFlow - INIT convertVideo $videoPath")
            // The conversion is awaited inside the lifecycle scope, so leaving the fragment
            // cancels the rest of this block.
            val result = VideoUtil.convert(requireContext(), videoPath)

            withContext(Dispatchers.Default) {
                // Clears MediaHelper.isRecording on the Default dispatcher before the progress is
                // hidden.
                updateConvertingState()
            }

            // Dismisses the progress dialog and resets the record UI before either result dialog
            // opens.
            hideProgress()

            Log.d("CFTVPlaybackFragment", "buttonAudioFlow - convertVideo RESLT $result")
            // On success the share dialog gets result.success as its path; a failure is reported
            // as a recording-break error carrying the exception's message.
            result.fold({ uri ->
                result.success?.let { path ->
                    MediaHelper.showShareMediaDialog(
                        requireContext(),
                        path,
                        true,
                        ::setStatusPlay,
                        ::updateRecordMediaComponents,
                        ::setLastPlayStatus,
                        ::openSystemShareScreen,
                        viewModel(),
                        playInfo,
                        false
                    )
                }
            }, {
                MediaHelper.showRecordingBreakError(
                    e = VideoRecordException(code = 10503, message = it.message ?: ""),
                    isResumed = true,
                    model = viewModel(),
                    binding = binding!!,
                    setLastPlayStatus = this@CFTVPlaybackFragment::setLastPlayStatus,
                    setStatusPlay = ::setStatusPlay,
                    updateRecordMediaComponents = ::updateRecordMediaComponents,
                    context = requireContext()
                )
            })

            // The mode selector is set to index 3 after either outcome.
            binding!!.modeSelector.setSelection(3)
        }
    }

    private fun deleteAllVideoFilesWithError() {
        lifecycleScope.launch {
            // getExternalFilesDir returns null when the storage is not available, and then nothing
            // is deleted.
            val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: return@launch
            val path = dir.absolutePath ?: return@launch
            val result = VideoUtil.deleteVideoFiles(Uri.parse(path))
            Log.d("CFTVPlaybackFragment", "deleteAllVideoFilesWithError: Deleting result ${result.isSuccess} $path")
        }
    }

    /**
     * With delayed set, the check runs 3000 ms later, in the lifecycle scope.
     */
    internal fun hideTimeBar(delayed: Boolean) {
        lifecycleScope.launch {
            if (delayed)
                delay(3000)

            val now = System.currentTimeMillis()
            // For example, with the last interaction at 1000 ms, a check at 4000 ms hides the bar
            // and a check at 3999 ms does not. When lastInteractionTime is 0, the bar hides even
            // while touched or with auto-hide off.
            if ((autoHideEnabled && !isTouching && now - lastInteractionTime >= 3000) || lastInteractionTime == 0L) {
                binding!!.timeBar.isVisible = false
                // Reset to 0 so the next showTimeBar starts a new interval.
                lastInteractionTime = 0L
            }
        }
    }

}
