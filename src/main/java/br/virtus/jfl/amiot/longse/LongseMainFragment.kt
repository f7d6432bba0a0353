/*
 * Shows live video from Longse cameras in a paged Compose grid, with playback controls and the
 * alarm station's zones, PGMs and fire devices in a side list. onCreate registers a native message
 * listener and reads the camera credentials from the parent's arguments into the activity-shared
 * PlaybackViewModel. onViewCreated wires the views, subscribes to station results and calls
 * playVideos, which requests device info for each credential; playDevice then builds one
 * HSMediaPlayer per grid slot. Players, statuses and views sit in companion lists indexed by slot,
 * so they are shared by every instance. Retries run through the main-looper handler, and teardown
 * runs in onDestroyView and onDestroy.
 */
package br.virtus.jfl.amiot.longse

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.CameraPreviewFireDeviceAdapter
import br.virtus.jfl.amiot.data.adapter.CameraPreviewPgmAdapter
import br.virtus.jfl.amiot.data.adapter.CameraPreviewZoneAdapter
import br.virtus.jfl.amiot.databinding.FragmentLongseMainBinding
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.longse.api.getDeviceInfo
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.jfl.amiot.longse.constants.VideoQuality
import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials
import br.virtus.jfl.amiot.longse.ui.video.VideoGrid
import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode
import br.virtus.jfl.amiot.ui.cftvplayer.CamerasLivePreviewState
import br.virtus.jfl.amiot.ui.cftvplayer.VideoRecordComponent
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.showDefaultLoading
import app.playback.PlayerViewModel
import app.ui.playback.PlaybackViewModel
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.btv.data.LSDevice
import com.fenlenia.lsplat.btv.player.NativeHandler
import com.fenlenia.lsplat.lsdk.player.HSMediaPlayer
import viewmodel.loadSavedStateIntoViewModel
import io.reactivex.disposables.Disposable
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Live tab of a Longse DVR or camera: one player per camera credential in a paged video grid, the
 * controls below it (audio, HD, record, screenshot, PTZ, grid modes) and the alarm station
 * associations (zones, PGMs, fire devices) beside it. The players and their statuses are kept in
 * the companion, where the player listeners and the Compose grid read them.
 */
class LongseMainFragment : Fragment() {

    /**
     * This is set in onCreateView and cleared in onDestroyView. Code that touches views goes
     * through _binding?, so it does nothing once the view is gone.
     */
    internal var _binding: FragmentLongseMainBinding? = null
    val binding: FragmentLongseMainBinding? get() = _binding

    /**
     * The view model is shared through the activity, so the playback tab and this fragment see the
     * same credentials, grid mode, selection and page.
     */
    val longseViewModel: PlaybackViewModel by sharedViewModel()
    val playbackViewModel: PlaybackViewModel get() = longseViewModel
    fun playbackViewModel(): PlaybackViewModel = longseViewModel
    fun viewModel(): PlaybackViewModel = longseViewModel
    internal val livePreviewViewModel: CamerasLivePreviewViewModel by sharedViewModel()
    internal fun livePreviewViewModel(): CamerasLivePreviewViewModel = livePreviewViewModel

    /**
     * A SupervisorJob keeps one failed child from cancelling the rest. The scope is cancelled only
     * in onDestroy, so it outlives each view.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Messages are handed to onHandlerMessage on the main thread. onDestroyView drops every
     * pending message and callback.
     */
    internal val handler: Handler = Handler(Looper.getMainLooper()) { message -> onHandlerMessage(message) }
    /**
     * This is registered in onCreate and removed in onDestroy, so it stays attached across view
     * recreation.
     */
    private val jniListener = JniMessageHandler(this)

    var soltaVo: SoltaVo? = null
    var cameraCredentials: List<LongseCameraCredentials> = emptyList()
    var device: LSDevice? = null
    var videoRecordComponent: VideoRecordComponent? = null
    internal lateinit var videoRecordingFile: File
    var isPlaybackMode = false
    var isConnected = false
    /**
     * -1 means no slot has sound; disableAudio restores it.
     */
    var soundIndex = -1
    /**
     * playDevice adds each new player here. releasePlayers releases players through the companion
     * list and only clears this one.
     */
    val activePlayers = ArrayList<HSMediaPlayer>()
    private var mediaDialog: Dialog? = null
    private var soltaVoSubscription: Disposable? = null

    /**
     * This is a fresh copy of the station's PGMs, or an empty list when there is no station or no
     * PGMs.
     */
    val pgmAssociations: List<Pgm> get() = soltaVo?.pgms?.toList().orEmpty()

    @Composable
    fun PrimaryContent() {
        LongseFragmentLayout()
    }

    @Composable
    fun SecondaryContent() {
        ErrorFragmentLayout()
    }

    @Composable
    fun LongseFragmentLayout() {
        // collectAsState recomposes the grid whenever the view model's grid mode changes; frames
        // is the number of slots per page.
        val gridMode = longseViewModel.cameraList.collectAsState().value
        val statuses = playerStatusStore.statuses
        // This is a ceiling division with a floor of one page. With 5 slots and 4 frames it gives
        // (5+3)/4 = 2 pages; with no slots it gives 0, raised to 1.
        val pagesCount = maxOf(1, (statuses.size + gridMode.frames - 1) / gridMode.frames)
        // The first callback selects the slot and switches to single-frame mode; the second only
        // selects it.
        VideoGrid(
            playerStatusStore.views, statuses, gridMode, longseViewModel.selectedIndex,
            longseViewModel.pageIndex, pagesCount,
            { index -> updateSelection(index); setGridMode(VideoGridMode.OneByOne) },
            { index -> updateSelection(index) }
        )
    }

    @Composable
    fun ErrorFragmentLayout() {
        // Reading visible here makes this recompose when it changes. It is reset right after the
        // alert is shown, so each setErrorVisible(true) gives one dialog.
        if (ErrorState.visible.value) {
            AlertUtil.showAlert(
                requireContext(),
                AlertUtil.AlertConfig(cancelable = false, message = errorMessage()),
                ErrorFragmentNavigate(this)
            )
            ErrorState.setErrorVisible(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This listener is registered before any view exists, so native messages can arrive before
        // playback starts.
        NativeHandler.getInstance().addHandleMsgListener(jniListener)
        // The cameras this screen was opened with, as the playback tab loads them
        loadSavedStateIntoViewModel(context, parentFragment?.arguments, longseViewModel)
        // The credentials are read once per fragment creation. initPlayers, playVideos and the
        // grid size all follow this list.
        cameraCredentials = longseViewModel.credentials
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLongseMainBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LongseFragmentInit(this).invoke()
        // The subscription is kept so onDestroyView can dispose it. Each station result from the
        // live preview goes to the callback.
        soltaVoSubscription = livePreviewViewModel.resultSubject.subscribe(SoltaVoSubscriptionCallback(this)::invoke)
        // This runs on every view creation, so returning to the screen fetches device info and
        // starts the players again.
        playVideos()
    }

    override fun onDestroyView() {
        // Pending retries are dropped before the players are released, so a queued
        // RETRY_PLAYERS_MSG cannot reload a released player. The binding is cleared last.
        handler.removeCallbacksAndMessages(null)
        soltaVoSubscription?.dispose()
        releasePlayers()
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        NativeHandler.getInstance().removeHandleMsgListener(jniListener)
        // The scope is cancelled here rather than in onDestroyView, so its work survives view
        // recreation.
        scope.cancel()
    }

    /**
     * This resets the shared slot lists to one entry per credential; with 3 credentials that is
     * players [null, null, null], 3 Loading statuses, 3 null views and 3 empty channel names. It
     * drops player references without stopping them; releasePlayers stops and releases them before
     * calling this.
     */
    fun initPlayers() {
        players.clear()
        repeat(cameraCredentials.size) { players.add(null) }
        playerStatusStore.statuses.clear()
        playerStatusStore.statuses.addAll(cameraCredentials.map { PlayerStatus.Loading })
        playerStatusStore.views.clear()
        playerStatusStore.views.addAll(cameraCredentials.map { null })
        longseViewModel.channelNames = Array(cameraCredentials.size) { "" }
    }

    fun initViews() {
        val binding = _binding ?: return
        binding.composeView.setContent { PrimaryContent() }
        binding.errorComposeView.setContent { SecondaryContent() }
        // Each control gets a listener carrying an action number. LongseControlClickListener and
        // LongseControlClickListener2 each number their own actions, and reconnect() reuses action
        // 0 of the first.
        binding.reconnectView.setOnClickListener(LongseControlClickListener(0, this))
        binding.openGateBtn.setOnClickListener(LongseControlClickListener(1, this))
        binding.closeGateBtn.setOnClickListener(LongseControlClickListener(2, this))
        binding.togglePtz.setOnClickListener(LongseControlClickListener(3, this))
        binding.buttonSingleMode.setOnClickListener(LongseControlClickListener(5, this))
        binding.buttonNineMode.setOnClickListener(LongseControlClickListener(6, this))
        binding.liveToggleButton.setOnClickListener(LongseControlClickListener(7, this))
        binding.pgmSwitch.setOnClickListener(LongseControlClickListener(8, this))
        binding.socialOpenGateBtn.setOnClickListener(LongseControlClickListener2(0, this))
        binding.stopGateBtn.setOnClickListener(LongseControlClickListener2(1, this))
        binding.toggleZonesBtn.setOnClickListener(LongseControlClickListener2(2, this))
        binding.toggleScreenshot.setOnClickListener(LongseControlClickListener2(3, this))
        binding.buttonFourMode.setOnClickListener(LongseControlClickListener2(4, this))
        binding.buttonSixteenMode.setOnClickListener(LongseControlClickListener2(5, this))
        binding.toggleFireDevicesBtn.setOnClickListener(LongseControlClickListener2(6, this))
        binding.togglePgmsBtn.setOnClickListener(LongseControlClickListener2(7, this))
        binding.buttonAudio.setOnCheckedChangeListener(AudioToggleListener(this))
        binding.buttonQualityHd.setOnCheckedChangeListener(HdToggleListener(this))
        binding.ptzUp.setOnTouchListener(PtzTouchListener(0, this))
        binding.ptzDown.setOnTouchListener(PtzTouchListener(1, this))
        binding.ptzLeft.setOnTouchListener(PtzTouchListener(2, this))
        binding.ptzRight.setOnTouchListener(PtzTouchListener(3, this))
        // A new recorder component is built over the record toggle, label and timer views each
        // time the views are set up.
        videoRecordComponent = VideoRecordComponent(binding.toggleRecordVideo, binding.recordLabel, binding.tvRecordVideoTime, true)
        updateControls()
    }

    fun selectPage(page: Int) {
        longseViewModel.pageIndex = page
    }

    /** Fetches each camera's device record and plays it in its grid slot. */
    fun playVideos() {
        // One loading indicator is shown, then one independent request goes out per credential.
        // Results can come back in any order, so each callback carries its slot index.
        showDefaultLoading()
        cameraCredentials.forEachIndexed { index, credentials ->
            getDeviceInfo(
                credentials.serial,
                PlayCameraWithSnCallback(this, credentials.username, credentials.password, index),
                PlayCameraWithSnErrorCallback(this)
            )
        }
    }

    /**
     * A null device or null child list counts as 0 children, so it is not multi-channel.
     */
    fun isMultiChannelView(): Boolean = (device?.childDevice?.size ?: 0) > 1

    /** Creates the player of one grid slot with its listeners and starts it on the device. */
    fun playDevice(device: LSDevice, index: Int, channel: Boolean) {
        // All listeners are attached before the data source is set, and each is bound to this
        // slot's index.
        val player = HSMediaPlayer()
        player.addOnPlayerStateChangedListener(PlayerStateListener(index, player, this))
        player.addOnRenderedFirstFrameListener(FirstFrameListener(index, player, this, !channel || index == 0))
        player.addOnInfoListener(LiveStreamInfoListener(false, this, index))
        player.addOnErrorListener(LongsePlayerErrorListener(index, this))
        player.addOnCompletionListener(PlayerCompletionListener())
        player.addOnVideoSizeChangedListener(VideoSizeChangedListener())
        player.setDataSource(device, 1)
        // The list is padded so the slot can be assigned. With size 2 and index 4, three nulls are
        // added, giving size 5.
        while (players.size <= index) players.add(null)
        players[index] = player
        // Each call adds one entry, even when it replaces a player already in the slot.
        activePlayers.add(player)
        updatePlayerStatus(index, PlayerStatus.Loading)
        isConnected = true
        ThreadUtils.runOnUiThread(LongseActionTask(2, this))
        ThreadUtils.runOnUiThread(LongseDeferredAction(player, 4))
        ThreadUtils.runOnUiThread(LongseActionTask(1, this))
    }

    fun preparePlayers() {
        initPlayers()
    }

    fun startPlayers() {
        playVideos()
    }

    fun reconnect() {
        // The reconnect button's own click action runs, with the button as its view; without a
        // view nothing happens.
        LongseControlClickListener(0, this).onClick(_binding?.reconnectView ?: return)
    }

    fun refreshPlayerViews() {
        // Each slot's view is copied from its player; an empty slot gives null. Slots beyond the
        // views list are skipped.
        players.forEachIndexed { index, player ->
            if (index < playerStatusStore.views.size) playerStatusStore.views[index] = player?.playView
        }
    }

    fun showReconnectView() {
        ThreadUtils.runOnUiThread(LongseActionTask(1, this))
        _binding?.reconnectView?.visibility = View.VISIBLE
    }

    fun updatePlayerStatus(index: Int, status: PlayerStatus) {
        // The write runs on the UI thread, where the grid reads the statuses. An index outside the
        // players list is ignored.
        ThreadUtils.runOnUiThread {
            if (isValidPlayerIndex(index)) playerStatusStore.statuses[index] = status
        }
    }

    fun setPlayerStatus(index: Int, status: PlayerStatus) = updatePlayerStatus(index, status)

    fun releasePlayers() {
        // For each player, sound is switched off, then the player is stopped, then released; the
        // slot lists are then reset through initPlayers.
        players.forEach { it?.switchSoundOff(); it?.stop(); it?.release() }
        activePlayers.clear()
        initPlayers()
    }

    fun resetPlayback() {
        releasePlayers()
        playVideos()
    }

    fun updateSelection(index: Int?) {
        // Null selects slot 0. The controls are refreshed because they act on the selected slot.
        longseViewModel.selectedIndex = index ?: 0
        updateControls()
    }

    fun updateChannels(channels: List<CameraInfo>?) {
        longseViewModel.displayedCameras = channels
    }

    fun changeGridMode(mode: VideoGridMode) = setGridMode(mode)

    fun setGridMode(mode: VideoGridMode) {
        // Setting the flow value makes LongseFragmentLayout recompose with the new frame count and
        // page count.
        longseViewModel.cameraListFlow.value = mode
        LongseVideoControlsUpdate(this).invoke()
    }

    fun setExpanded(expanded: Boolean) {
        livePreviewViewModel.isFullscreen().value = expanded
    }

    fun updatePreviewState(state: CamerasLivePreviewState) {
        // Exactly one of the PTZ buttons and the landscape list is visible: PTZ for DISPLAY_PTZ,
        // the list for any other state.
        val showPtz = state == CamerasLivePreviewState.DISPLAY_PTZ
        _binding?.ptzButtons?.visibility = if (showPtz) View.VISIBLE else View.GONE
        _binding?.landscapeRecyclerView?.visibility = if (showPtz) View.GONE else View.VISIBLE
    }

    fun updateControls() {
        LongseVideoControlsUpdate(this).invoke()
    }

    fun toggleLandscapeList(shown: Boolean, showAction: () -> Unit) {
        val list = _binding?.landscapeRecyclerView ?: return
        // When shown is true and the list is already visible, it is hidden, whatever adapter it
        // holds. Otherwise showAction fills it first and then the list is shown.
        if (shown && list.visibility == View.VISIBLE) {
            list.visibility = View.GONE
        } else {
            showAction()
            list.visibility = View.VISIBLE
        }
    }

    fun showZonesInAssociations() {
        // Each association adapter gets a copy of the station's list taken at this moment.
        _binding?.landscapeRecyclerView?.adapter = CameraPreviewZoneAdapter(soltaVo?.zones?.toList().orEmpty())
    }

    fun showPgmsInAssociations() {
        _binding?.landscapeRecyclerView?.adapter =
            CameraPreviewPgmAdapter(pgmAssociations, PgmEnableToggle(this), CanUserChangePgmState(this))
    }

    fun showFireDevicesInAssociations() {
        _binding?.landscapeRecyclerView?.adapter = CameraPreviewFireDeviceAdapter(soltaVo?.fireDevices?.toList().orEmpty())
    }

    fun refreshSoltaVo() {
        ThreadUtils.runOnUiThread {
            // The switch mirrors the first PGM's active state; with no PGMs it is off.
            _binding?.pgmSwitch?.isChecked = pgmAssociations.firstOrNull()?.isActive == true
            _binding?.landscapeRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    fun enableAudio(index: Int) {
        ThreadUtils.runOnUiThread(player.DispatchRunnable(index, this, 3))
    }

    fun disableAudio() {
        players.forEach { it?.switchSoundOff() }
        soundIndex = -1
        _binding?.buttonAudio?.isChecked = false
    }

    fun toggleAudio() {
        // The flag is flipped and then read back. When it is on, the selected slot gets sound;
        // when it is off, every player is silenced.
        longseViewModel.setAudioEnabled(!longseViewModel.audioEnabled.value)
        if (longseViewModel.audioEnabled.value) enableAudio(longseViewModel.selectedIndex) else disableAudio()
    }

    fun setVideoQuality(quality: VideoQuality) {
        // An empty slot or a selection outside the list leaves the stream unchanged.
        players.getOrNull(longseViewModel.selectedIndex)?.switchStream(quality.value)
    }

    fun changeVideoQuality(quality: VideoQuality) = setVideoQuality(quality)

    fun reloadVideo() = reloadPlayer(longseViewModel.selectedIndex)

    fun reloadPlayer(index: Int) {
        val player = players.getOrNull(index) ?: return
        // The slot shows Loading until a player listener reports a new status after the replay.
        updatePlayerStatus(index, PlayerStatus.Loading)
        player.rePlay()
    }

    /**
     * This is true only when the selected slot exists and its status is Playing.
     */
    fun isVideoConnected(): Boolean = playerStatusStore.statuses.getOrNull(longseViewModel.selectedIndex) == PlayerStatus.Playing

    fun pauseVideo() {
        players.getOrNull(longseViewModel.selectedIndex)?.pause()
    }

    fun playVideo() {
        players.getOrNull(longseViewModel.selectedIndex)?.start()
    }

    fun onLoadingError() {
        showReconnectView()
    }

    fun onDvrError(code: Int) {
        // This only sets the text; the dialog in ErrorFragmentLayout appears once visible is set
        // to true.
        ErrorState.setErrorMessage(getString(R.string.dvr_error_generic_with_code, code.toString()))
        showReconnectView()
    }

    fun onPlaybackTabSelected() {
        // Players are stopped but kept in the slot lists, not released.
        disableAudio()
        players.forEach { it?.stop() }
    }

    fun openMediaFile(uri: Uri, type: String) {
        // The dialog is kept so dismissMediaDialog can close it later.
        mediaDialog = AlertDialog.Builder(requireContext())
            .setMessage(R.string.share)
            .setPositiveButton(R.string.share) { _, _ -> ShareMediaChooserAction(this, uri, type).invoke() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> ShareMediaDialogAction(this).invoke() }
            .show()
    }

    fun dismissMediaDialog() {
        mediaDialog?.dismiss()
        mediaDialog = null
    }

    fun navigateTo(destinationId: Int, controller: NavController) {
        // The stack is popped back to destinationId, which stays on the stack because inclusive is
        // false.
        controller.popBackStack(destinationId, false)
    }

    /** A RETRY_PLAYERS_MSG reloads the slot (all slots for -1) that is not playing yet and repeats after the interval. */
    private fun onHandlerMessage(message: Message): Boolean {
        // Returning false lets the Handler handle other message codes itself.
        if (message.what != RETRY_PLAYERS_MSG) return false
        val data = message.obj as RetryData
        // A negative index means every slot; otherwise only the given slot is checked.
        val indexes = if (data.playerIndex < 0) players.indices else listOf(data.playerIndex)
        // A slot with no status counts as not playing, so it is retried.
        val waiting = indexes.filter { playerStatusStore.statuses.getOrNull(it) != PlayerStatus.Playing }
        // Once every checked slot plays, no further message is sent and the retries stop.
        if (waiting.isEmpty()) return true
        // With MAX_RETRIES at 3, messages with counts 0, 1 and 2 reload the waiting slots. A
        // message with count 3 gives up and runs the failure task, so there are three reload
        // rounds, 10 s apart by default.
        if (data.count >= MAX_RETRIES) {
            ThreadUtils.runOnUiThread(LongseActionTask(3, this))
            return true
        }
        Log.d(TAG, "Retry ${data.count + 1} of players $waiting")
        waiting.forEach { reloadPlayer(it) }
        // The next message carries count + 1 and is due after the same interval.
        handler.sendMessageDelayed(handler.obtainMessage(RETRY_PLAYERS_MSG, data.copy(count = data.count + 1)), data.interval)
        return true
    }

    fun restartPlayers(firstDelay: Long, interval: Long = RETRY_INTERVAL, playerIndex: Int = -1) {
        // The default interval is 10 s, and the default index -1 covers every slot.
        handler.post(PlayerRestartTask(this, firstDelay, interval, playerIndex))
    }

    /**
     * count is the number of reload rounds already done; each new message holds a copy with count
     * + 1.
     */
    data class RetryData(val interval: Long, val playerIndex: Int, val count: Int)

    /** Players of the grid slots kept for reuse; reset releases them all. */
    class PlayerPool {
        /**
         * Players are released without being stopped first. Statuses and views keep their old
         * entries.
         */
        fun reset() {
            players.forEach { it?.release() }
            players.clear()
        }
    }

    /** The message shown by the error dialog and whether it is shown. */
    object ErrorState {
        /**
         * There is a single ErrorState for all instances. Its values are Compose state, so the
         * composables that read them recompose when they change.
         */
        val message = mutableStateOf("")
        val visible = mutableStateOf(false)

        fun getErrorMessage(): String = message.value

        fun setErrorMessage(msg: String) {
            message.value = msg
        }

        fun setErrorVisible(visible: Boolean) {
            this.visible.value = visible
        }
    }

    companion object {
        private const val TAG = "LongseMainFragment"
        const val RETRY_PLAYERS_MSG = 1001
        private const val RETRY_INTERVAL = 10000L
        private const val MAX_RETRIES = 3

        /**
         * These lists outlive each view and fragment instance, and slot i is aligned across them:
         * players[i], statuses[i], views[i] and channelNames[i] all belong to credential i.
         */
        val players = ArrayList<HSMediaPlayer?>()
        val playerStatusStore = PlayerViewModel()
        val statusUpdater: PlayerViewModel get() = playerStatusStore
        val playerPool = PlayerPool()
        val cachedList = ArrayList<Any?>()
        @JvmField
        val itemList = ArrayList<Any?>()
        val playMutex = Mutex()

        /**
         * A null or out-of-range index is invalid.
         */
        fun isValidPlayerIndex(index: Int?): Boolean = index != null && index >= 0 && index < players.size

        fun errorMessage(): String = ErrorState.getErrorMessage()
    }
}

/**
 * Each of these functions returns a new action bound to the fragment, for callers that take a ()
 * -> Unit.
 */
internal fun updateLandscapeZoneContainerAction(fragment: LongseMainFragment): () -> Unit = ShowZonesInAssociations(fragment)

internal fun updateLandscapePGMContainerAction(fragment: LongseMainFragment): () -> Unit = PgmAssociationsAction(fragment)

internal fun updateLandscapeFireDeviceContainerAction(fragment: LongseMainFragment): () -> Unit = FireDevicesAssociationsAction(fragment)
