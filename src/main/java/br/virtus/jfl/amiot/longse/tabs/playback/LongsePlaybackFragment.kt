/*
 * Plays recorded camera footage for a chosen day through an HSMediaPlayer, with a date picker,
 * camera and speed spinners, video recording, screenshots and a reconnect view. Once the fragment
 * is started, onCreate's coroutine fills the playback date from defaults, saved arguments and the
 * stored time, then calls updateCameras, which asks for each camera's device info and launches a
 * player task on the IO scope; playVideo builds a player, attaches its listeners and posts its
 * start one second later. resetPlayer stops and clears everything and runs updateCameras again;
 * the date picker, the reconnect view and a camera change seen in onResume all call it. The
 * player, playback state, player view model and error states live in the companion object, so
 * every instance of the fragment shares them, and onDestroy clears them. All delayed work goes
 * through one main-thread handler, so stopPlayer and onPause can drop every pending task at once.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.DeviceNetworkException
import br.virtus.jfl.amiot.domain.RecordingInterruptedBackgroundException
import br.virtus.jfl.amiot.domain.RecordingInterruptedScreenChangeException
import br.virtus.jfl.amiot.longse.api.getDeviceInfo
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials
import br.virtus.jfl.amiot.longse.ui.playback.PlaybackLongseLayout
import br.virtus.jfl.amiot.ui.cftvplayer.MediaHelper
import br.virtus.jfl.amiot.ui.cftvplayer.ScreenshotComponent
import br.virtus.jfl.amiot.ui.cftvplayer.VideoRecordComponent
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateDeviceSerial
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.VideoUtil
import br.virtus.amiot.utils.resetTime
import br.virtus.amiot.utils.showDefaultLoading
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.fenlenia.lsplat.btv.data.LSDevice
import com.fenlenia.lsplat.btv.player.NativeHandler
import com.fenlenia.lsplat.lsdk.player.HSMediaPlayer
import com.xc.p2pVideo.NativeMediaPlayer
import br.virtus.jfl.amiot.databinding.FragmentPlaybackBinding
import br.virtus.jfl.amiot.databinding.RecordVideoTimeBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import state.PlaybackState
import app.ui.playback.PlaybackViewModel
import app.playback.PlayerViewModel
import viewmodel.loadSavedStateIntoViewModel

/**
 * Listens to both the camera and the speed spinner and tells them apart by the id of the parent
 * view passed to onItemSelected.
 */
class LongsePlaybackFragment : Fragment(), AdapterView.OnItemSelectedListener {
    internal var pendingRunnable: Runnable? = null
    /**
     * Assigned when a recording starts, and read again after it stops to build the URI offered by
     * the share dialog.
     */
    internal lateinit var videoRecordingFile: File
    internal var recordComponent: VideoRecordComponent? = null
    private lateinit var screenshotComponent: ScreenshotComponent
    private var backPathState: Int = 0
    /**
     * Holds the last picker built, so updateTimeInfo can attach its listener to that same instance
     * after it is shown.
     */
    private var datePicker: MaterialDatePicker<Long>? = null

    var binding: FragmentPlaybackBinding? = null
    /**
     * Koin resolves these lazily in the host activity's scope, so other fragments of the same
     * activity get the same view model instances.
     */
    val cameraViewModel: Lazy<CamerasLivePreviewViewModel> = sharedViewModel()
    internal val playbackViewModel: Lazy<PlaybackViewModel> = sharedViewModel()

    /**
     * Set by updateCameras: either every credential, or the newly selected ones merged with the
     * previous list and sorted.
     */
    var cameraCredentials: List<LongseCameraCredentials> = listOf()

    /**
     * Collects the serial of each camera in the order updateCameras plays them, and is emptied by
     * resetPlayer and onDestroy.
     */
    private var serialNumbers: ArrayList<String> = arrayListOf()

    /**
     * Parent job of playbackScope; cancelling it in onDestroy cancels every coroutine launched
     * there.
     */
    private val coroutineScope: Job = Job()
    internal val playbackScope: CoroutineScope = CoroutineScope(Dispatchers.IO + coroutineScope)

    internal val mutex: Mutex = Mutex()

    /**
     * Bound to the main looper, so every delayed status change, player start and error check runs
     * on the UI thread, and removeCallbacksAndMessages(null) cancels all of them.
     */
    internal val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Set by playVideo and reused by the play button and by the restart in onResume, so both
     * resume from the same position.
     */
    internal var playbackStartTime: Long = 0L

    /**
     * Checked in onResume: when true, playback restarts from playbackStartTime and the flag goes
     * back to false.
     */
    internal var resumePlayback: Boolean = false

    /**
     * Written through setPlayerStatusDelayed and by showErrorIfNeeded; the play button and
     * updateControls read it to choose their behaviour.
     */
    internal var playerStatus: PlayerStatus? = null

    // Set once the native login for the played channel succeeded
    internal var initialized: Boolean = false

    // The player's last raw state
    internal var pendingSpeed: Int = 0

    /**
     * Becomes true in onPause and false in resetPlayer and onDestroy; onResume uses it to pick the
     * loading path and the interruption message.
     */
    internal var inBackground: Boolean = false

    /**
     * Rebuilt by resetPlayer as one empty string per credential.
     */
    internal var cameraNames: Array<String>? = null

    /**
     * True when onPause had to stop a recording or the saved state said one was running; onResume
     * then shows the interruption alert and clears it.
     */
    private var wasRecording: Boolean = false
    /**
     * onPause empties the player's Compose content and sets this flag, so that onResume puts the
     * layout back exactly once.
     */
    internal var needsContentRefresh: Boolean = false
    /**
     * Set in onResume and never cleared here, so camera spinner selections made before the first
     * resume do nothing.
     */
    private var resumed: Boolean = false

    private var isOrientationChanged: Boolean = true

    /**
     * Registered with the NativeHandler singleton in onCreate and removed in onDestroy, so it
     * receives native messages only during that span.
     */
    private val playerListener = NativeResponseListener(this)

    /**
     * Every action goes through runIfNotRecording, so nothing happens before setupViews has
     * created recordComponent, or while a recording runs.
     */
    internal fun onButtonClick(view: View) {
        when (view.id) {
            R.id.buttonCalendar -> runIfNotRecording { showDatePicker() }
            R.id.buttonPlayer -> runIfNotRecording {
                // Three cases: if the state says playing, pause; if the status is still Playing
                // but nothing plays, replay; otherwise start again from playbackStartTime.
                if (playbackState.isPlaying) {
                    mediaPlayer?.pause()
                } else if (playerStatus == PlayerStatus.Playing) {
                    // Paused: the recording goes on from where it stopped
                    mediaPlayer?.rePlay()
                } else {
                    mediaPlayer?.start(playbackStartTime)
                }
            }
            // Tapping these containers opens the spinner's dropdown, the same as tapping the
            // spinner itself.
            R.id.constraintLayoutCameras -> runIfNotRecording { binding!!.spinnerCameras.performClick() }
            R.id.constraintLayoutSpeed -> runIfNotRecording { binding!!.spinnerSpeeds.performClick() }
            R.id.textViewDataValue -> runIfNotRecording { showDatePicker() }
        }
    }

    /**
     * Shows a non-cancelable alert with the companion's current message while visible is true;
     * closing it sets visible back to false.
     */
    @Composable
    fun ErrorFragmentLayout() {
        if (visible.value) {
            AlertUtil.showAlert(
                requireContext(),
                AlertUtil.AlertConfig(cancelable = false, message = getErrorMessage()),
                { setErrorVisible(false) }
            )
        }
    }

    @Composable
    fun LongseFragmentLayout() {
        // The recording flag is read each time this composes; the callback toggles recording with
        // callSwitch true, so stopping offers the share dialog.
        val isRecording = recordComponent?.isRecording() == true
        PlaybackLongseLayout(playerViewModel, isRecording) { toggleRecording(true) }
    }

    private fun getCalendarConstants(): CalendarConstraints {
        // The start bound is midnight on 01/01/1970 in the default time zone; if parsing returns
        // null the bound falls back to 0.
        val startDate = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse("01/01/1970")
        val start = startDate?.time ?: 0L
        val end = Calendar.getInstance().time.time
        // Only days up to today can be picked
        val validator = DateValidatorPointBackward.before(end)
        val constraintsBuilder = CalendarConstraints.Builder()
        constraintsBuilder.setStart(start)
        constraintsBuilder.setEnd(end)
        constraintsBuilder.setValidator(validator)
        return constraintsBuilder.build()
    }

    /**
     * The picker preselects the current playbackDate, so it needs onCreate's coroutine to have
     * filled that date first; otherwise the !! throws.
     */
    internal fun showDatePicker() {
        val builder = MaterialDatePicker.Builder.datePicker()
        datePicker = builder.setCalendarConstraints(getCalendarConstants())
            .setTitleText(getString(R.string.select_date))
            .setTheme(R.style.ThemeOverlay_App_DatePicker)
            .setSelection(getPlaybackViewModel().playbackDate!!.timeInMillis)
            .build()
        datePicker?.show(requireActivity().supportFragmentManager, "tag")
        // Attaches the confirm listener to the picker just shown; confirming writes the chosen day
        // into playbackDate and calls resetPlayer(false), which keeps the camera list.
        updateTimeInfo()
    }

    private fun updateTimeInfo() {
        datePicker?.addOnPositiveButtonClickListener { selection ->
            getPlaybackViewModel().playbackDate!!.timeInMillis = selection
            resetPlayer(false)
        }
    }

    /**
     * The default is evaluated at call time and casts the view model's channel to LSDevice, which
     * fails if that channel is null or of another type; playback always uses index 0.
     */
    fun playChannelWithDefault(channel: LSDevice = getPlaybackViewModel().channel as LSDevice) {
        playVideo(channel, 0)
    }

    /**
     * Pending handler tasks are removed first, so a player start or status change already posted
     * cannot run after the release below. The companion player field stays set; resetPlayer and
     * onDestroy null it afterwards.
     */
    fun stopPlayer() {
        handler.removeCallbacksAndMessages(null)
        if (binding != null) {
            activity?.runOnUiThread { binding?.constraintLayoutProgressBar?.visibility = View.VISIBLE }
            activity?.runOnUiThread { binding?.notFoundVideosText?.visibility = View.GONE }
            activity?.runOnUiThread { binding?.reconnectView?.visibility = View.GONE }
        }
        playbackState.isPlaying = false
        mediaPlayer?.switchSoundOff()
        mediaPlayer?.release()
    }

    /**
     * The adapter is built on the calling thread, and only attaching it to the spinner is moved to
     * the UI thread.
     */
    fun loadCameras() {
        val cameras = getPlaybackViewModel().displayedCameras.orEmpty()
        val displayList: List<ChannelItem> = cameras.map { ChannelItem(it) }
        val adapter = PlaybackSpinnerAdapter(requireContext(), displayList)
        adapter.setDropDownViewResource(R.layout.spinner_playback_dvr)
        activity?.runOnUiThread {
            binding?.spinnerCameras?.run {
                setAdapter(adapter)
                onItemSelectedListener = this@LongsePlaybackFragment
            }
        }
    }

    fun getPlaybackViewModel(): PlaybackViewModel = playbackViewModel.value

    /**
     * Only hides the reconnect view; it does not start playback again.
     */
    fun retryIfReconnecting() {
        binding?.let {
            if (it.reconnectView.visibility == View.VISIBLE) {
                ThreadUtils.runOnUiThread { binding?.reconnectView?.visibility = View.GONE }
            }
        }
    }

    // A tap on the player shows or hides its controls
    internal fun onControlClick() = UiUpdateTask(this, 2).run()

    fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * The new player is held by a local variable and its listeners, and this method does not
     * assign it to the companion mediaPlayer. Its listeners are attached before setDataSource, and
     * the start is posted one second later through the handler, so a stopPlayer within that second
     * cancels it.
     */
    fun playVideo(device: LSDevice, index: Int) {
        Log.d(TAG, "playVideo: trying to reproduce video")
        val mediaPlayer = HSMediaPlayer()
        Log.d(TAG, "playVideo: media player has been created $mediaPlayer, index $index")
        // Even with a delay of 0 the status changes only after the current main-thread message
        // ends, not at once.
        setPlayerStatusDelayed(0, PlayerStatus.Loading)
        mediaPlayer.addOnPlayerStateChangedListener(PlayerStateListener(index, this, mediaPlayer))
        mediaPlayer.addOnRenderedFirstFrameListener(FirstFrameListener(index, this, mediaPlayer))
        mediaPlayer.addOnInfoListener(PlaybackInfoListener(this))
        mediaPlayer.addOnErrorListener(PlayerErrorListener(this))
        mediaPlayer.setDataSource(device, 2)
        val time = getPlaybackViewModel().playbackDate!!.timeInMillis
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val formattedDate = sdf.format(time)
        // The chosen day is shown as dd/MM/yyyy, for example 05/03/2024 for the fifth of March.
        activity?.runOnUiThread {
            binding?.textViewDataValue?.text = formattedDate
        }
        // When selectedIndex is 0, which onDestroy restores, the start time comes from a copy of
        // playbackDate passed through resetTime, and the view model's calendar stays unchanged;
        // any larger index uses playbackDate's exact millis.
        val calendar2 = if (getPlaybackViewModel().selectedIndex > 0) {
            getPlaybackViewModel().playbackDate!!.timeInMillis
        } else {
            val calendar3 = Calendar.getInstance()
            calendar3.timeInMillis = getPlaybackViewModel().playbackDate!!.timeInMillis
            resetTime(calendar3, false)
            calendar3.timeInMillis
        }
        playbackStartTime = calendar2
        handler.postDelayed(StartPlayerTask(mediaPlayer, calendar2), 1000L)
    }

    /**
     * Order matters here: the player is stopped and nulled before the state is cleared, and when
     * update is true the channel is nulled before the spinner is rebuilt, so the spinner's first
     * callback finds no current channel and leaves playback to updateCameras.
     */
    fun resetPlayer(update: Boolean) {
        inBackground = false

        getPlaybackViewModel().displayedCameras = getPlaybackViewModel().selectedCameras
        cameraNames = Array(getPlaybackViewModel().credentials.size) { "" }

        setErrorMessage("")

        stopPlayer()
        // Nulled only after stopPlayer, so release is called on the old instance rather than
        // skipped.
        mediaPlayer = null
        playbackState.clear()
        serialNumbers.clear()

        // Stores the serial of every credential in the parent's arguments; if the parent fragment
        // or its arguments are null, nothing is stored.
        parentFragment?.arguments?.putStringArrayList(
            "DEVICE_CREDENTIALS_LIST_TO_DISPLAY",
            ArrayList(getPlaybackViewModel().credentials.map { it.serial })
        )

        // Only sets loading to false; the message was already cleared above, and visibility is
        // left unchanged.
        clearError()

        if (update) {
            getPlaybackViewModel().channel = null
            loadCameras()
        }

        updateCameras(null)
    }

    /**
     * The action runs only when recording was not abruptly stopped, recordComponent exists and it
     * is not recording; a null recordComponent blocks the action as well.
     */
    fun runIfNotRecording(function: () -> Unit) {
        if (!MediaHelper.isRecordingAbruptlyStopped) {
            val rec = recordComponent
            if (rec != null && !rec.isRecording()) {
                function()
            }
        }
    }

    /**
     * The delay counts in units of 10 ms, so a delay of 5 posts the change 50 ms later; every call
     * here passes 0.
     */
    fun setPlayerStatusDelayed(delay: Int, status: PlayerStatus) {
        handler.postDelayed({ playerStatus = status }, delay * 10L)
    }

    /**
     * A non-null URI gives a dialog whose OK button does nothing and whose second button shares; a
     * null URI gives a storage error. Content type video/mp4 picks the video title and image/jpeg
     * the image error, and any other type takes the other text in each case.
     */
    fun showShareMediaDialog(videoPath: Uri?, contentType: String?) {
        if (videoPath != null) {
            Log.d(TAG, "showShareMediaDialog: videoPath $videoPath")
            AlertUtil.showAlert(
                requireContext(),
                AlertUtil.AlertConfig(
                    title = if (contentType == "video/mp4") R.string.dialog_msg_share_recorded_video else R.string.dialog_msg_share_captured_image,
                    okButtonTitle = R.string.dialog_ok,
                    cancelButtonTitle = R.string.share,
                    cancelable = false
                ),
                {
                },
                {
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        putExtra(Intent.EXTRA_STREAM, videoPath)
                        setDataAndType(videoPath, contentType)
                        // The read grant lets the app chosen in the chooser open the content URI.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    }
                    startActivity(Intent.createChooser(intent, null))
                }
            )
        } else {
            AlertUtil.showAlert(
                requireContext(),
                AlertUtil.AlertConfig(
                    title = if (contentType == "image/jpeg") R.string.dialog_msg_recorded_image_storage_save_error else R.string.dialog_msg_recorded_video_storage_save_error,
                    okButtonTitle = R.string.dialog_ok,
                    cancelable = false
                ),
                {
                }
            )
        }
    }

    /**
     * Acts only while the reconnect view is hidden, so repeated failures show it and clear the
     * error just once.
     */
    fun showReconnectView() {
        binding?.let {
            if (it.reconnectView.visibility != View.VISIBLE) {
                binding!!.reconnectView.visibility = View.VISIBLE
                clearError()
                ThreadUtils.runOnUiThread { binding?.constraintLayoutProgressBar?.visibility = View.GONE }
            }
        }
    }

    /** A failure while the player is still loading offers the reconnect view. */
    fun onLoadingError() = showReconnectView()

    /**
     * A null or empty list plays every credential. Otherwise each serial is mapped to its first
     * matching credential, and a serial with no match makes the [0] lookup throw.
     */
    fun updateCameras(data: List<String>?) {
        val camerasToPlay: List<LongseCameraCredentials>
        if (data.isNullOrEmpty()) {
            cameraCredentials = getPlaybackViewModel().credentials
            camerasToPlay = getPlaybackViewModel().credentials
        } else {
            val selected = data.map { serial ->
                getPlaybackViewModel().credentials.filter { credentials ->
                    credentials.serial == serial
                }[0]
            }
            // Duplicates are kept: with [A] selected and [A, B] before, the list becomes A, A, B
            // before sorting.
            cameraCredentials = (selected + cameraCredentials).sortedWith(CameraCredentialsSortComparator())
            camerasToPlay = selected
        }

        val cameraAmount = camerasToPlay.size
        // One blank View per camera is created and published to the playback state on the UI
        // thread; with three cameras, three views.
        val statusViews = (1..cameraAmount).map { View(context) }.toMutableList()

        ThreadUtils.runOnUiThread { playbackState.publishStatuses(statusViews) }
        // The player's slot (index 0), which its state and first-frame listeners fill
        playerViewModel.invalidate()
        ThreadUtils.runOnUiThread { playbackState.cameraCount = cameraAmount }

        // Cameras play in CameraCredentialsComparator order, and the index handed to each player
        // task is its position in that order, not in cameraCredentials. Device info arrives
        // through callbacks: success launches the task on the IO scope, and failure shows the
        // reconnect view.
        camerasToPlay.sortedWith(CameraCredentialsComparator()).forEachIndexed { index, credentials ->
            credentials.serial.also { serial ->
                serialNumbers.add(serial)
                getDeviceInfo(
                    serial,
                    { res ->
                        playbackScope.launch {
                            PlayCameraWithSnCoroutine(res, this@LongsePlaybackFragment, credentials.username, credentials.password, index).run()
                        }
                    },
                    { _, _ ->
                        showReconnectView()
                    }
                )
            }
            // Each serial is reported to the camera view model right away, whatever its device
            // info request returns.
            cameraViewModel.value.doAction(UpdateDeviceSerial(credentials.serial))
        }
    }

    /**
     * While recording, rotation is locked to the current orientation; in landscape the sensor
     * variant still allows a 180 degree flip. When not recording, the sensor chooses freely.
     */
    fun updateOrientation() {
        val activity = requireActivity()
        if (recordComponent?.isRecording() == true) {
            activity.requestedOrientation =
                when (activity.resources.configuration.orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    /**
     * callSwitch is false only from onPause: the share dialog and the recording flag in
     * playbackState are then skipped. After the switch is flipped, the component's isRecording
     * decides whether a recording starts or stops.
     */
    fun toggleRecording(callSwitch: Boolean) {
        activity?.runOnUiThread {
            binding?.apply {
                buttonPlayer.visibility = View.VISIBLE
                textViewDataValue?.visibility = View.VISIBLE
            }
        }
        binding!!.toggleRecordVideo.isChecked = !binding!!.toggleRecordVideo.isChecked
        if (recordComponent?.isRecording() == true) {
            updateOrientation()
            val path = VideoUtil.getRecordPath(requireContext())
            if (path != null) {
                videoRecordingFile = File(path)
                // The exists check covers both a newly created file and one that createNewFile
                // found already there; with no path or no file, no recording starts.
                videoRecordingFile.createNewFile()
                if (videoRecordingFile.exists()) {
                    mediaPlayer?.startRecord(videoRecordingFile)
                }
            }
        } else {
            mediaPlayer?.stopRecord()
            if (callSwitch) {
                // Waits 500 ms before building the share URI; a stopPlayer or onPause in that time
                // drops the dialog together with the other handler tasks.
                handler.postDelayed({ showShareMediaDialog(VideoUtil.getShareUri(requireContext(), videoRecordingFile), "video/mp4") }, 500L)
            }
        }

        if (callSwitch) {
            playbackState.isRecording.value = recordComponent?.isRecording() == true
        }

        recordComponent?.toggleButton?.toggle()
        // While recording, the switch shrinks to 0.8 in portrait and keeps 1.0 in landscape; when
        // not recording it is 1.0.
        binding!!.toggleRecordVideo.scaleX = if (recordComponent?.isRecording() == true) {
            if (isLandscape()) 1f else .8f
        } else 1f

        updateControls()
    }

    /**
     * The default callSwitch is true only when recordComponent exists and is not recording; if the
     * component is null, `null == false` is false and the controls are disabled.
     */
    fun updateControls(
        callSwitch: Boolean = recordComponent?.isRecording() == false,
        isSmallPlayer: Boolean = false,
        isOnError: Boolean = false
    ) {
        binding!!.apply {
            val fullAlpha = if (callSwitch) 1f else .5f
            // Read as (isSmallPlayer && !callSwitch) || !isPlaying: the recording controls dim
            // whenever nothing plays, and in small-player mode also while switching is off.
            val recordingAlpha = if (isSmallPlayer && !callSwitch || !playbackState.isPlaying) .5f else 1f
            val playingAlpha = if (!callSwitch || !playbackState.isPlaying) .5f else 1f
            constraintLayoutPlayer.isClickable = callSwitch
            layoutScreenshot.run {
                isEnabled = callSwitch && playbackState.isPlaying
                alpha = playingAlpha
            }
            layoutVideoRecord.isEnabled = (!isSmallPlayer || callSwitch) && playbackState.isPlaying
            toggleRecordVideo.alpha = recordingAlpha
            tvRecordVideoLabel?.alpha = recordingAlpha
            buttonPlayer.apply {
                // Read as (callSwitch && status not Loading) || (isSmallPlayer && isOnError);
                // showErrorIfNeeded passes false, true, true, so the button shows even while
                // loading.
                val status = callSwitch && playerStatus != PlayerStatus.Loading || isSmallPlayer && isOnError

                visibility = if (status) View.VISIBLE else View.GONE
                isEnabled = status
            }

            timebar.isEnabled = callSwitch || (isSmallPlayer && isOnError)
            spinnerSpeeds.run {
                isEnabled = callSwitch
                alpha = fullAlpha
            }

            buttonSpeed.alpha = fullAlpha
            // In small-player mode the calendar, date and camera controls are left as they were.
            if (isSmallPlayer) return
            constraintLayoutCalendar.isEnabled = callSwitch
            textViewDataValue?.run {
                isEnabled = callSwitch
                alpha = fullAlpha
            }
            buttonCamera.isEnabled = callSwitch
            buttonCalendar.isEnabled = callSwitch
            spinnerCameras.run {
                isEnabled = callSwitch
                alpha = fullAlpha
            }
        }
    }

    /**
     * The only guards are a live binding and a status other than Error, so it acts at most once
     * until the status changes; the status becomes Error inside the UI-thread block, not at once.
     */
    fun showErrorIfNeeded() {
        if (binding != null && playerStatus != PlayerStatus.Error) {
            activity?.runOnUiThread {
                binding?.apply {
                    reconnectView.visibility = View.GONE
                    constraintLayoutProgressBar.visibility = View.GONE
                    buttonCalendar.visibility = View.VISIBLE

                    updateControls(
                        callSwitch = false,
                        isSmallPlayer = true,
                        isOnError = true
                    )

                    playerStatus = PlayerStatus.Error
                }
            }
        }
    }

    /**
     * launchWhenStarted runs the block only once the fragment is started, after onCreateView, so
     * setupViews finds the binding. Saved arguments can override the default date, and a stored
     * playbackTime above 0 overrides them both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NativeMediaPlayer.JniEnableDebugLog(1)
        NativeHandler.getInstance().addHandleMsgListener(playerListener)
        lifecycleScope.launchWhenStarted {
            if (getPlaybackViewModel().playbackDate == null) {
                getPlaybackViewModel().playbackDate = Calendar.getInstance().also {
                    resetTime(it, false)
                }
            }

            loadSavedStateIntoViewModel(
                context,
                parentFragment?.arguments,
                getPlaybackViewModel()
            )

            if (getPlaybackViewModel().playbackTime > 0L) {
                getPlaybackViewModel().playbackDate!!.timeInMillis = getPlaybackViewModel().playbackTime
            }

            // The cameras start before setupViews, so until it runs recordComponent is null and
            // the buttons stay blocked by runIfNotRecording.
            updateCameras(getPlaybackViewModel().credentialNames)

            resumeFromSavedState(savedInstanceState)

            setupViews()
        }
    }

    private fun resumeFromSavedState(savedInstanceState: Bundle?) {
        // The saved Bundle wins; without a Bundle the shared recording flag is used.
        wasRecording = savedInstanceState?.getBoolean("isRecording") ?: playbackState.isRecording.value
    }

    private fun setupViews() {
        binding!!.apply {
            playerContainer.setContent { LongseFragmentLayout() }
            errorContainer.setContent { ErrorFragmentLayout() }
            // Tapping the reconnect view restarts everything with the current camera list.
            reconnectView.setOnClickListener {
                resetPlayer(false)
            }

            recordComponent = VideoRecordComponent(
                toggleRecordVideo,
                tvRecordVideoLabel,
                RecordVideoTimeBinding.bind(root).tvRecordVideoTime,
                true
            )

            screenshotComponent = ScreenshotComponent(
                btnVideoScreenshot,
                tvVideoScreenshotLabel ?: TextView(requireContext())
            )

            layoutVideoRecord.setOnClickListener { toggleRecording(true) }
            layoutScreenshot.setOnClickListener(PlaybackButtonListener(this@LongsePlaybackFragment, 5))

            timebar.run {
                setDefaultRegionColor(
                    AppCompatResources.getColorStateList(context, R.color.blue).defaultColor
                )
                setOnTouchListener(PlaybackTouchListener(this@LongsePlaybackFragment))
                setTimerShiftLayoutListener(TimeBarSeekListener(this@LongsePlaybackFragment))
            }
            constraintLayoutPlayer.setOnClickListener { onButtonClick(it) }
            constraintLayoutButtonPlayer.setOnClickListener { buttonPlayer.performClick() }
            buttonPlayer.setOnClickListener { onButtonClick(it) }
            textViewDataValue?.setOnClickListener { onButtonClick(it) }
            buttonCalendar.setOnClickListener { onButtonClick(it) }
            constraintLayoutCameras.setOnClickListener { onButtonClick(it) }
            constraintLayoutSpeed.setOnClickListener { onButtonClick(it) }
            // A view keeps a single touch listener, so this call replaces the
            // PlaybackTouchListener set above.
            timebar.setOnTouchListener(DisallowInterceptTouchListener(this@LongsePlaybackFragment, 0))

            activity?.runOnUiThread {
                binding?.constraintLayoutProgressBar?.visibility = View.VISIBLE
            }
            // Setup ends by showing the progress layout and the default loading.
            showDefaultLoading()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding exists only between here and onDestroyView, which sets it to null.
        binding = FragmentPlaybackBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The job is cancelled first, so no player task resumes during cleanup. The shared companion
     * state is then cleared, selectedIndex goes back to 0, so the next playVideo starts from the
     * reset time, and the native listener is removed.
     */
    override fun onDestroy() {
        super.onDestroy()

        coroutineScope.cancel()
        stopPlayer()
        mediaPlayer = null
        serialNumbers = arrayListOf()
        playbackState.clear()
        inBackground = false

        getPlaybackViewModel().selectedIndex = 0
        NativeHandler.getInstance().removeHandleMsgListener(playerListener)
        setErrorVisible(false)
    }

    /**
     * The spinner's adapter and listener are detached before the binding is dropped, so no
     * callback reaches this fragment afterwards.
     */
    override fun onDestroyView() {
        binding!!.spinnerCameras.adapter = null
        binding!!.spinnerCameras.onItemSelectedListener = null
        super.onDestroyView()
        binding = null
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        when (parent?.id) {
            // A channel change needs both a matching child device and an existing current channel;
            // after resetPlayer(update = true) the channel is null, so that selection starts
            // nothing.
            binding!!.spinnerCameras.id -> {
                if (resumed) {
                    val item = binding!!.spinnerCameras.selectedItem as ChannelItem
                    val cameras = getPlaybackViewModel().device?.childDevice

                    val channel = cameras?.firstOrNull { it.channel == item.camera.number }
                    Log.d(TAG, "onCameraSelected: Channel ${channel?.channel}")

                    if (channel != null && getPlaybackViewModel().channel != null) {
                        // Do not reset the player if the selected channel is the same as the current
                        if (getPlaybackViewModel().channel?.channel == channel.channel) {
                            return
                        }

                        getPlaybackViewModel().channel = channel
                        stopPlayer()
                        playChannelWithDefault(channel)
                    }
                }
            }
            binding!!.spinnerSpeeds.id -> {
                val speedString =
                    requireContext().resources.getStringArray(R.array.speeds_available)[position]
                // Each label becomes the code passed to setRate; any label not listed plays at
                // rate 1.
                val speed = when (speedString) {
                    "2x" -> 2
                    "4x" -> 4
                    "8x" -> 8
                    "1/2x" -> 130
                    "1/4x" -> 132
                    "1/8x" -> 136
                    else -> 1
                }

                activity?.runOnUiThread {
                    binding?.buttonSpeed?.text = speedString
                }
                // Recording and screenshots are enabled only at position 3 of the speed list.
                recordComponent?.setControlsEnabled(position == 3)
                screenshotComponent.setEnabled(position == 3)
                mediaPlayer?.setRate(speed)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Controls dim in small-player mode first. A running recording is stopped without the share
     * dialog and remembered in wasRecording. Then every handler task is dropped and the player's
     * Compose content is emptied until onResume.
     */
    override fun onPause() {
        updateControls(false, true)
        super.onPause()
        playbackState.isPlaying = false
        mediaPlayer?.pause()
        if (recordComponent?.isRecording() == true) {
            wasRecording = true
            toggleRecording(false)
        }
        inBackground = true
        handler.removeCallbacksAndMessages(null)
        binding!!.playerContainer.setContent { }
        needsContentRefresh = true
        binding!!.constraintLayoutButtonPlayer.visibility = View.INVISIBLE
        binding!!.buttonPlayer.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        resumed = true

        if (binding!!.spinnerSpeeds.selectedItem != 3) {
            // Resuming returns the speed spinner to position 3, the only position at which
            // recording and screenshots are enabled.
            binding!!.spinnerSpeeds.setSelection(3)
        }

        if (needsContentRefresh) {
            binding!!.apply {
                playerContainer.setContent { LongseFragmentLayout() }
            }
            needsContentRefresh = false
        }

        when {
            // A full reset with update reloads the spinner, and resetPlayer clears inBackground,
            // so a recording interrupted here is reported as a screen change.
            cameraViewModel.value.camerasChanged && getPlaybackViewModel().device != null -> {
                resetPlayer(update = true)

                cameraViewModel.value.camerasChanged = false
                parentFragment?.arguments?.putParcelableArrayList(
                    "SELECTED_CAMERAS",
                    getPlaybackViewModel().selectedCameras?.let { ArrayList(it) })
            }
            // inBackground stays true on this path, so the interruption message below is the one
            // about going to the background.
            inBackground -> {
                setPlayerStatusDelayed(0, PlayerStatus.Loading)
                handler.postDelayed(
                    { playerStatus = PlayerStatus.Loading },
                    500L
                )
            }
        }

        if (resumePlayback) {
            retryIfReconnecting()
            setPlayerStatusDelayed(0, PlayerStatus.Loading)
            resumePlayback = false
            mediaPlayer?.start(playbackStartTime)
            setPlayerStatusDelayed(0, PlayerStatus.Loading)
            // Five seconds after the restart, showErrorIfNeeded switches the controls to error
            // mode unless the status is already Error.
            handler.postDelayed({ showErrorIfNeeded() }, 5000L)
        }

        if (wasRecording) {
            // The message depends only on inBackground: true gives the background text, false the
            // screen-change text.
            val exception: BaseServiceException = if (inBackground) {
                RecordingInterruptedBackgroundException
            } else {
                RecordingInterruptedScreenChangeException
            }
            showDefaultLoading()

            val errorMessageId = when (exception) {
                DeviceNetworkException -> R.string.dialog_msg_record_video_failure_network_problem
                RecordingInterruptedBackgroundException -> R.string.dialog_msg_recording_interrupted_because_app_going_to_background
                RecordingInterruptedScreenChangeException -> R.string.dialog_msg_recording_interrupted_because_screen_change
                else -> R.string.dialog_msg_record_video_failure
            }
            wasRecording = false
            playbackState.isRecording.value = false
            AlertUtil.showSimpleAlert(requireContext(), errorMessageId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves true if a recording was interrupted or still runs, so a recreated fragment can
        // show the interruption alert.
        outState.putBoolean("isRecording", wasRecording || (recordComponent?.isRecording() == true))
    }

    /**
     * toString formats the app's camera string with the camera number, so the spinner shows the
     * camera by its number.
     */
    data class ChannelItem(val camera: CameraInfo) {
        override fun toString(): String {
            return AMApplication.applicationContext().getString(R.string.camera, camera.number)
        }
    }

    /**
     * The companion outlives each fragment instance, so a recreated fragment sees the player and
     * state left by the previous one until onDestroy or resetPlayer clears them.
     */
    companion object {
        private const val TAG = "LongsePlaybackFragment"

        /**
         * Shared by all instances; playVideo creates its player locally and does not assign it
         * here.
         */
        var mediaPlayer: HSMediaPlayer? = null

        val loading = mutableStateOf(true)
        val message = mutableStateOf("")
        /**
         * Drives ErrorFragmentLayout: while true, the alert with the current message is shown.
         */
        val visible = mutableStateOf(false)
        val playbackState = PlaybackState()

        /** The playback players' views and statuses, as the player tasks fill them. */
        val playerViewModel = PlayerViewModel()

        fun getErrorMessage() = message.value

        fun setErrorMessage(msg: String) {
            message.value = msg
        }

        fun setErrorVisible(visible: Boolean) {
            this.visible.value = visible
        }

        /**
         * Only sets loading to false; the message and visibility keep their values.
         */
        fun clearError() {
            loading.value = false
        }
    }
}
