/*
 * Shows a live grid of DVR cameras and, next to it, the controls that act on the selected camera:
 * recording, screenshots, audio and HD toggles, PTZ, gate commands and the zones, PGMs and fire
 * devices linked to it through a connected SoltaVo. onViewCreated subscribes to the shared view
 * model's results and then requests play info and the connected SoltaVo. LivePlayInfo builds the
 * pagination, player, layout and grid controllers, PagesLayout adjusts the grid, and
 * ConnectedSoltaVo refreshes the side panel. Recording and play state live in MediaHelper's shared
 * flags and are copied into the view model in onPause and onStop so that onStart, onResume and
 * onViewCreated can recover an interrupted recording. recordComponent must be assigned in
 * onViewCreated before any lifecycle callback that reads it runs.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.CameraPreviewFireDeviceAdapter
import br.virtus.jfl.amiot.data.adapter.CameraPreviewPgmAdapter
import br.virtus.jfl.amiot.data.adapter.CameraPreviewZoneAdapter
import br.virtus.jfl.amiot.data.usecase.FetchDVRSelectedCamerasUseCase
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.FireDevice
import br.virtus.jfl.amiot.domain.GateState
import br.virtus.jfl.amiot.domain.GateType
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.RecordingInterruptedBackgroundException
import br.virtus.jfl.amiot.domain.RecordingInterruptedRotationException
import br.virtus.jfl.amiot.domain.RecordingInterruptedScreenChangeException
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.ui.maincameras.CFTVStreamLayout
import br.virtus.jfl.amiot.ui.maincameras.CameraStatus
import br.virtus.jfl.amiot.ui.maincameras.PlayInfo
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.maincameras.VideoAudio
import br.virtus.jfl.amiot.ui.maincameras.VideoQuality
import br.virtus.jfl.amiot.ui.maincameras.livepreview.ActivatePgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.ConnectedSoltaVo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetConnectedSoltaVo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.DeactivatePgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetPagesLayout
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetPlayInfo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.LivePlayInfo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.PagesLayout
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateAudioLevel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdatePagesLayout
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdatePlayInfo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateRecordingStatus
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateVideoLevel
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.VideoUtil
import br.virtus.amiot.utils.hide
import br.virtus.amiot.utils.observeData
import br.virtus.amiot.utils.show
import com.videogo.openapi.EZConstants
import br.virtus.jfl.amiot.databinding.FragmentCamerasLivePreviewBinding
import br.virtus.jfl.amiot.databinding.RecordVideoTimeCountBinding
import io.reactivex.disposables.Disposable
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.zoom.ZoomHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Acts as its own CoroutineScope by delegating to a MainScope, so a bare launch runs on the main
 * thread until onDestroy cancels it.
 */
class CamerasLivePreviewFragment : BaseFragment(), CoroutineScope {

    companion object {
        private const val CONTROLS_LIVE_PREVIEW_TAG = "CamerasLivePreview"
        const val DEFAULT_STATE = 0
    }

    /**
     * Cancelled in onDestroy, not in onDestroyView, so it lives across view recreations of the
     * same fragment instance.
     */
    private val scope = MainScope()

    /**
     * Obtained with Koin's sharedViewModel, so it belongs to the host activity. The visibility
     * flags, isRecordingAbruptlyStopped and play info stored here outlive this fragment's view,
     * which is what the restore logic in onViewCreated, onStart and onResume depends on.
     */
    internal val viewModel: CamerasLivePreviewViewModel by sharedViewModel()

    /**
     * Created empty with the fragment. setupZoneList later swaps in the zones list built by
     * updateGateControls, so this one adapter is reused across calls.
     */
    private val zoneAdapter = CameraPreviewZoneAdapter(ArrayList())

    private val fireDeviceAdapter = CameraPreviewFireDeviceAdapter(ArrayList())

    /**
     * PGM switches in the list report back through onPgmState, which turns a switch change into an
     * ActivatePgm or DeactivatePgm action.
     */
    private val pgmAdapter = CameraPreviewPgmAdapter(ArrayList(), ::onPgmState, pgmChangeAllowedCheck())

    internal var cameraRecyclerView: RecyclerView? = null

    /**
     * Set in onCreateView and cleared after onDestroyView. Most methods dereference it with !!, so
     * they may only run while the view exists; setControlsLocked is the one that returns early
     * when it is null.
     */
    internal var binding: FragmentCamerasLivePreviewBinding? = null
    internal var ptzController: CameraGestureListener? = null
    internal var playerController: PlayerController? = null
    internal lateinit var recordComponent: VideoRecordComponent
    internal var paginationController: PaginationListController? = null
    private var layoutController: LayoutChangeHandler? = null
    var loadingState: ZoomHelper? = null
    private var gridPagination: GridPaginationController? = null
    /**
     * Only 0 and 1 are produced by the speed button. updatePtzSpeed also uses the value as an
     * index into the ptz_speeds_available array.
     */
    internal var ptzSpeed: Int = 0
    private var stateSubscription: Disposable? = null
    /**
     * Filled by onPlayInfoReceived, which overwrites its device camera list and cameraNumber with
     * the view model's selected cameras. Most grid math below reads cameraNumber from here.
     */
    internal var playInfo: PlayInfo? = null

    internal var videoRecorder: PlayerControl? = null
    /**
     * Stays -1 until onViewCreated reads the current configuration. It is saved in
     * onSaveInstanceState so that a rotation during a recording can be detected.
     */
    internal var lastOrientation: Int = -1
    /**
     * zones, pgms and fireDevices are replaced with fresh lists on every updateGateControls call
     * and then filled from the selected camera's associations.
     */
    private var zones: ArrayList<Zone> = ArrayList()
    internal var pgms: ArrayList<Pgm> = ArrayList()
    private var fireDevices: ArrayList<FireDevice> = ArrayList()
    internal var currentLayout: Pair<Int, Int>? = null
    internal var lastLayoutButtonSelected: ToggleButton? = null
    /**
     * Captured once in initButtons. onToggleButtonClick compares the clicked view against it and
     * forces it to stay checked.
     */
    private var ptzToggleButton: ToggleButton? = null
    /**
     * Kept so the previous interceptor can be removed before a new one is added. Otherwise each
     * LivePlayInfo would stack another touch listener on the grid.
     */
    private var touchInterceptor: RecyclerView.OnItemTouchListener? = null
    internal var soltaVo: SoltaVo? = null
    internal var savedIndex: Int = 0
    internal var dialog: AlertDialog? = null

    /**
     * Used only by the reset button, which fetches the selected cameras again for the device's
     * serial number and the account email.
     */
    private val fetchCamerasUseCase: FetchDVRSelectedCamerasUseCase by inject()

    internal var pagesLayout: PagesLayout? = null

    /**
     * Applies a layout that the view model sent back. A device with a single camera is always
     * forced to the ONE layout. When the grid size differs from the controller's current bounds,
     * LayoutChangeHandler rebuilds the grid. Otherwise only the page count and the scroll position
     * are corrected, so that the saved camera's page ends up showing.
     */
    private fun onPagesLayoutChanged(newPagesLayout: PagesLayout) {
        Log.d(CONTROLS_LIVE_PREVIEW_TAG, "PagesLayout $newPagesLayout")
        val singleDispositive = playInfo?.device?.cameraNumber == 1

        if (singleDispositive)
            newPagesLayout.layout = CFTVStreamLayout.ONE.pair

        pagesLayout = newPagesLayout
        playInfo?.let {
            // The saved camera may not be among the chosen ones: then the first is selected
            paginationController?.scrollOffset = it.device.cameras.indexOf(it.cameraInfo).coerceAtLeast(0)
        }
        // minBounds is the grid size the pagination controller currently uses. Any difference from
        // the requested layout goes through the full layout-change path.
        if (paginationController?.pageManager?.minBounds != newPagesLayout.layout)
            layoutController?.onLayoutChanged(newPagesLayout.layout, playInfo?.device?.cameraNumber)
        else {
            paginationController?.let { controller ->
                playInfo?.let { info ->
                    val page = info.device.cameras.indexOf(info.cameraInfo) / newPagesLayout.layout.product()
                    // The grid already shows the camera's page: nothing to rebuild (that restarts its players)
                    if ((controller.currentPage?.number ?: 0) == page) return@let
                    val layout = newPagesLayout.layout
                    val pageCount = controller.pagerState.startPage
                    val cameraNumber = info.device.cameraNumber
                    val cells = layout.product()
                    // A negative camera count falls back to the capacity of the known pages
                    val total = if (cameraNumber < 0) pageCount * 1.0f * cells else cameraNumber * 1.0f
                    // Continuing the example, total is 10, ceil(10 / 4) = 3 pages, so the call is
                    // setItemCountAndScroll(3, 1). maxOf keeps at least one page when the camera
                    // count is 0.
                    controller.setItemCountAndScroll(maxOf(ceil(total / layout.product()).roundToInt(), 1), page)
                }
            }
        }
    }

    /**
     * Handles a LivePlayInfo result. It stores the info in LIVE mode, narrows the device to the
     * cameras selected in the view model, and then rebuilds every grid controller from scratch:
     * pagination, player, layout handler and grid selection. Its listeners keep the stored layout
     * and the gate controls in step with paging. It ends by restoring the audio and HD toggles
     * from the account settings.
     */
    private fun onPlayInfoReceived(info: LivePlayInfo) {
        Log.d(CONTROLS_LIVE_PREVIEW_TAG, "CamerasPlayInfo playInfo received")
        playInfo = info.result
        playInfo!!.streamMode = StreamMode.LIVE
        viewModel.doAction(UpdatePlayInfo(requireNotNull(playInfo)))

        playInfo?.let { playInfo ->

            playerController?.setDevice(playInfo.device)

            val cameras = viewModel.cameras

            // When the view model has no cameras or an empty list, the device gets an empty list
            // and cameraNumber becomes 0.
            playInfo.device.cameras =
                cameras?.takeIf { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()
            playInfo.device.cameraNumber = playInfo.device.cameras.size
            // Does nothing on the first call, because pagesLayout and paginationController are
            // still null then. On later calls it stores the current layout back into the view
            // model.
            updatePagesLayout()
            // true only when the view model already holds play info for the same camera number.
            // Otherwise live play info is requested again below.
            val hasCamera = viewModel.playInfo?.cameraInfo?.let {
                playInfo.cameraInfo.number == it.number
            } == true

            if (!hasCamera) {
                viewModel.doAction(GetPlayInfo(StreamMode.LIVE))
            } else {
                viewModel.doAction(UpdatePlayInfo(playInfo.also {
                    it.streamMode = StreamMode.LIVE
                }))
            }

            gridPagination?.selectedIndex = playInfo.device.cameraNumber
        }

        // Runs on every LivePlayInfo, so earlier controllers are dropped and replaced. Listeners
        // registered on the old PaginationListController are not moved to the new one.
        if (this.playInfo != null) {
            initButtons()

            val cameraNumber = playInfo!!.device.cameraNumber

            // Never 1x1: getPagesLayoutOrDefault turns a missing or single-camera layout into 2x2
            // for the channel selector.
            val pageSize = getPagesLayoutOrDefault()

            val fullPages = cameraNumber / pageSize.product()

            val hasRemainder = cameraNumber % pageSize.product() != 0

            // Rounds up. For example, 10 cameras in 2x2 pages gives 2 full pages plus a remainder,
            // so 3 selector pages.
            val channelSelectorPageCount = fullPages + (if (hasRemainder) 1 else 0)

            val channelSelectorPageManager =
                PaginationManager(binding!!.recyclerView, channelSelectorPageCount)

            val cameraStreamTypes = viewModel.cameras?.map { camera ->
                camera.status
            } ?: emptyList()

            val listController = PaginationListController(
                channelSelectorPageManager,
                PagesManager(0)
            )
            paginationController = listController
            listController.applyGridSize(pageSize)

            // A failed play locks the record, screenshot and PTZ controls through
            // setControlsLocked(true). Success and recording events are handled by the handler
            // objects given this fragment.
            playerController = PlayerController(listController).apply {
                playFailureCallback = { setControlsLocked(true) }
                playSuccessCallback = PlayerSuccessHandler(this@CamerasLivePreviewFragment)
                videoSizeCallback = { _, _, _ -> }
                recordCallback = RecordHandler(this@CamerasLivePreviewFragment)
            }

            layoutController = LayoutChangeHandler(listController)

            // The grid gets the camera count and one status per selected camera. A selection first
            // moves scrollOffset and refreshes the gate controls in onChangeSelectedView, and only
            // then reaches SelectionHandler.
            gridPagination = GridPaginationController(
                listController,
                cameraNumber,
                cameraStreamTypes
            ).apply {
                val selection = SelectionHandler(this@CamerasLivePreviewFragment)
                onSelectedView = { position, command ->
                    onChangeSelectedView(position)
                    selection(position, command)
                }
                // A tap on the camera that is already selected shows or hides the controls
                onChangeSelectedView = { isSameView -> toggleControls(isSameView) }
            }
            // PageWillChangeHandler goes into the same pageChangeListeners list as the
            // gate-control listener added below. Listeners added earlier are registered first.
            listController.pageBindListeners.add(PageChangeHandler(this))
            listController.pageChangeListeners.add(PageWillChangeHandler(this))

            // A grid size change writes the new minBounds and scroll offset back into pagesLayout
            // and the view model.
            val pageCountChangeListener = { _: Pair<Int, Int>, _: Pair<Int, Int> -> updatePagesLayout() }
            listController.layoutChangeListeners.add(pageCountChangeListener)

            val pageControllerChangeListener = { _: Int?, _: Int -> updateGateControls() }
            listController.pageChangeListeners.add(pageControllerChangeListener)

            // Called once by hand so that the gate and association panel matches the initial
            // selection without waiting for a page change.
            pageControllerChangeListener.invoke(
                channelSelectorPageManager.firstVisiblePosition, listController.scrollOffset
            )

            touchInterceptor?.let { binding!!.recyclerView.removeOnItemTouchListener(it) }
            touchInterceptor = RecyclerTouchInterceptor(this).also {
                binding!!.recyclerView.addOnItemTouchListener(it)
            }
        }

        // The isChecked values are set before the listeners are attached, so restoring them fires
        // no callback. The saved audio and HD states are then applied explicitly, but only when
        // they are on. Any exception from the binding or the settings is logged and the buttons
        // keep their defaults.
        try {
            val videoQualityButton = binding!!.buttonQualityHd
            val audioButton = binding!!.buttonAudio
            val isAudioOpen = AccountUtils.isAudioEnabled(context)
            val isHd = AccountUtils.isHdEnabled(context)
            audioButton.isChecked = isAudioOpen
            videoQualityButton.isChecked = isHd
            if (isAudioOpen) {
                changeAudio(isAudioOpen)
            }
            if (isHd) {
                changeVideoLevel(isHd)
            }
            videoQualityButton.setOnCheckedChangeListener { _, isChecked ->
                changeVideoLevel(isChecked)
            }
            audioButton.setOnCheckedChangeListener { _, isChecked ->
                changeAudio(isChecked)
            }
        } catch (e: Exception) {
            Log.d(
                CONTROLS_LIVE_PREVIEW_TAG,
                "initButtons - fail on set checked change listener on button quality HD and audio"
            )
        }

        try {
            val audioButton = binding!!.buttonAudio
            audioButton.setOnCheckedChangeListener { _, isChecked ->
                changeAudio(isChecked)
            }
        } catch (e: Exception) {
            Log.d(
                CONTROLS_LIVE_PREVIEW_TAG,
                "initAudioButtons - fail on set checked change listener on button audio"
            )
        }

        // The call near the top went to the previous playerController, because a new one is
        // created above. This hands the device to the controller that now drives the grid.
        this.playInfo?.let {
            playerController?.setDevice(it.device)
        }
    }

    /**
     * Flips each overlay panel when the already-selected camera is tapped again. hideCommands and
     * hidePages act only in landscape while the associations list is closed, so in portrait the
     * commands and page indicator stay on screen.
     */
    private fun toggleControls(shouldToggle: Boolean) {
        if (!shouldToggle) return

        if (viewModel.isCommandsVisible.value == true) {
            hideCommands()
        } else {
            binding!!.commandsMainLayout.visibility = View.VISIBLE
            viewModel.isCommandsVisible.value = true
        }
        if (viewModel.isPagesVisible.value == true) {
            hidePages()
        } else {
            showPages()
        }
        if (viewModel.isVideoSettingsVisible.value == true) {
            hideGateControls()
        } else {
            showGateControls()
        }
        if (viewModel.isPtzVisible.value == true) {
            hidePtzButtons()
        } else {
            showPtzButtons()
        }
        // One camera on the whole grid: its PTZ actions come and go with the controls
        if (isSingleLayout()) togglePtzActions(true)
    }

    /**
     * The record and screenshot layouts share this handler. Their click listeners are set in
     * onViewCreated.
     */
    internal fun onMediaActionClick(view: View) {
        when (view.id) {
            R.id.layoutVideoRecord -> toggleVideoRecord()
            R.id.layoutVideoScreenshot -> onScreenshotBtnClick()
        }
    }

    /**
     * Runs in the fragment's main scope. The share chooser opens only when the player controller
     * exists and returns a uri for the capture.
     */
    private fun onScreenshotBtnClick() {
        launch {
            val uri = playerController?.takeScreenshot(requireContext())
            if (uri != null) {
                openSystemShareScreen(uri, "image/*")
            }
        }
    }

    /**
     * Sends the uri as EXTRA_STREAM with the given MIME type through a system chooser titled with
     * the share string.
     */
    internal fun openSystemShareScreen(uri: Uri, type: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = type
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    /**
     * Saves the choice under pref_audio_enabled in APP_SETTINGS, then changes the player and the
     * view model only when the mute state really changes. With no playerController, currentAudio
     * is null, so isSameAudio is false and UpdateAudioLevel is still sent. Failures, such as a
     * detached fragment making context null, are only logged.
     */
    internal fun changeAudio(isEnabledAudio: Boolean) {
        try {
            context!!.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("pref_audio_enabled", isEnabledAudio)
                .apply()

            val newAudio: VideoAudio = when (isEnabledAudio) {
                true -> VideoAudio.UNMUTE
                false -> VideoAudio.MUTE
            }

            val currentAudio = playerController?.videoAudio
            val isSameAudio = currentAudio != null &&
                (currentAudio is VideoAudio.UNMUTE) == (newAudio is VideoAudio.UNMUTE)
            if (!isSameAudio) {
                playerController?.setVideoAudio(newAudio)
                viewModel.doAction(UpdateAudioLevel(newAudio))
            }
        } catch (ex: Exception) {
            Log.d(CONTROLS_LIVE_PREVIEW_TAG, "changeAudio $ex")
        }
    }

    /**
     * Moves pgmContainer inside the constraint layout. true places it between the start of
     * associationsContainer and middleGuideline with a 4 dp end margin. false places it from
     * middleGuideline to the end of associationsContainer with a 4 dp start margin. -1 is
     * ConstraintLayout's unset value and removes the endToStart constraint.
     */
    private fun updateVideoLayoutBias(isBesideAssociations: Boolean) {
        val layout = binding!!.pgmContainer
        val params = layout.layoutParams as ConstraintLayout.LayoutParams
        if (isBesideAssociations) {
            params.startToStart = R.id.associationsContainer
            params.endToStart = R.id.middleGuideline
            params.marginEnd = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4.0f, layout.resources.displayMetrics
            ).toInt()
            params.marginStart = 0
        } else {
            params.startToStart = R.id.middleGuideline
            params.endToStart = -1
            params.marginEnd = 0
            params.marginStart = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4.0f, layout.resources.displayMetrics
            ).toInt()
            params.endToEnd = R.id.associationsContainer
        }
        layout.layoutParams = params
        layout.requestLayout()
    }

    /**
     * Same pattern as changeAudio, stored under pref_hd_enabled. With no playerController the
     * compared quality is null, so UpdateVideoLevel is sent whenever it is called.
     */
    internal fun changeVideoLevel(enableVideoLevel: Boolean) {
        try {
            context!!.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("pref_hd_enabled", enableVideoLevel)
                .apply()

            val newVideoLevel: VideoQuality = when (enableVideoLevel) {
                true -> VideoQuality.HD
                false -> VideoQuality.SD
            }

            if (newVideoLevel != playerController?.videoQuality) {
                playerController?.setVideoQuality(newVideoLevel)
                viewModel.doAction(UpdateVideoLevel(newVideoLevel))
            }
        } catch (ex: Exception) {
            Log.d(CONTROLS_LIVE_PREVIEW_TAG, "changeVideoLevel $ex")
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Ends an active recording when the screen goes away. It marks the recording as abruptly
     * stopped so that onStart or onResume can report it, toggles the record state off, and removes
     * video files left with errors. showFeedback is only logged.
     */
    private fun breakRecordingFlow(showFeedback: Boolean = false) {
        MediaHelper.logState(
            "breakRecordingFlow",
            "showFeedback: $showFeedback",
            recordComponent,
            playInfo,
            lastOrientation
        )

        if (MediaHelper.isRecording) {
            MediaHelper.isRecordingAbruptlyStopped = true

            Log.d(CONTROLS_LIVE_PREVIEW_TAG,
                "RTL: (breakRecordingFlow) isRecordingAbruptlyStopped: " +
                        "${MediaHelper.isRecordingAbruptlyStopped}")

            // Here MediaHelper.isRecording is true, so toggleVideoRecord takes its stop path as
            // long as recordComponent also reports recording.
            toggleVideoRecord()

            deleteAllVideoFilesWithError()
        }
    }

    private fun deleteAllVideoFilesWithError() {
        // File deletion runs on Dispatchers.Default, off the main thread, inside the fragment's
        // scope.
        launch(Dispatchers.Default) {
            VideoUtil.deleteAllVideoFilesWithError(requireContext())
        }
    }

    /**
     * Only hides in landscape, and only while the associations list is not open. In any other case
     * the commands stay visible and the view model flag is left untouched.
     */
    private fun hideCommands() {
        if (isLandscape() && binding!!.associationsRecyclerView?.visibility != View.VISIBLE) {
            binding!!.commandsMainLayout.visibility = View.INVISIBLE
            viewModel.isCommandsVisible.value = false
        }
    }

    private fun hidePages() {
        if (isLandscape() && binding!!.associationsRecyclerView?.visibility != View.VISIBLE) {
            binding!!.textViewPages.visibility = View.INVISIBLE
            binding!!.menuButtonLand?.visibility = View.INVISIBLE
            viewModel.isPagesVisible.value = false
        }
    }

    /**
     * Shows or hides the association side of the bottom panel. In landscape it also drives the
     * menu button, video settings and command layout, and mirrors the result into
     * isCommandsVisible. In portrait only the association controls and the channel selector
     * change. Hidden views use GONE, so they free their space.
     */
    private fun setAssociationsVisibility(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isLandscape()) {
            binding!!.menuButtonLand!!.visibility = visibility
            binding!!.videoSettingsContainer.visibility = visibility
            binding!!.associationsConstraint!!.visibility = visibility
            binding!!.commandsMainLayout.visibility = visibility
            viewModel.isCommandsVisible.value = isVisible
        } else {
            binding!!.associationsControls!!.visibility = visibility
            binding!!.channelSelector!!.visibility = visibility
        }
    }

    private fun onPgmState(pgm: Pgm, newState: Boolean) {
        // The view model switches a PGM through its activate and deactivate actions.
        viewModel.doAction(if (newState) ActivatePgm(pgm) else DeactivatePgm(pgm))
    }

    private fun onPgmValue(pgm: Pgm) {
        // The single PGM's switch sends the state it was just set to.
        onPgmState(pgm, binding?.switchPgmValue?.isChecked ?: !pgm.isActive)
    }

    /**
     * canHide is true when the open list already shows the tapped button's adapter, so a second
     * tap closes it. Tapping the other type's button keeps the list open and onShow loads the
     * other adapter into it.
     */
    internal fun toggleAssociationsList(canHide: Boolean, onShow: () -> Unit) {
        val isVisible = binding!!.associationsRecyclerView?.visibility == View.VISIBLE
        if (isVisible && canHide) {
            binding!!.associationsRecyclerView?.visibility = View.GONE
        } else {
            binding!!.associationsRecyclerView?.visibility = View.VISIBLE
            onShow()
        }
    }

    /**
     * While recording, it pins the activity to its current orientation, so a rotation cannot
     * recreate the view mid-recording. Portrait locks to portrait, landscape allows either
     * landscape side. Without a recording, rotation follows the sensor again.
     */
    internal fun toggleOrientationCapability() {
        val activity = requireActivity()

        if (recordComponent.isRecording()) {
            val currentOrientation = activity.resources.configuration.orientation
            val newOrientation = when (currentOrientation) {
                Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
            activity.requestedOrientation = newOrientation
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    /**
     * Flips recording based on recordComponent, not on MediaHelper. It updates the toggle and its
     * label, then scales the record button: 1.0 in landscape and 0.8 in portrait when recording,
     * 1.5 and 1.2 otherwise. Starting goes through onStartRecording. Stopping happens only when
     * MediaHelper says a recording is active, so a start that never began is not stopped.
     */
    private fun toggleVideoRecord() {
        val newStatusOfRecord = !recordComponent.isRecording()

        MediaHelper.logState(
            "onRecordChanging",
            "new status: $newStatusOfRecord",
            recordComponent,
            playInfo,
            lastOrientation
        )

        with (recordComponent) {
            toggleButton.isChecked = newStatusOfRecord
            updateRecordingUI()
            binding!!.toggleRecordVideo.scaleX = when {
                isRecording() -> {
                    if (isLandscape()) {
                        1.0f
                    } else {
                        0.8f
                    }
                }
                else -> {
                    if (isLandscape()) {
                        1.5f
                    } else {
                        1.2f
                    }
                }
            }
        }

        Log.e("CamerasLivePreview", "buttonAudioFlow init changeVideoRecordState start? $newStatusOfRecord")

        if (newStatusOfRecord) {
            onStartRecording()
        } else if (MediaHelper.isRecording) {
            stopVideoRecording()
        }
    }

    /**
     * Does nothing when VideoUtil returns no file path. The toggle UI set in toggleVideoRecord
     * then stays as it was. The orientation is locked before the selected player gets the file.
     * Any failure resets the recording UI and MediaHelper.isRecording to false.
     */
    private fun onStartRecording() {
        val fileName = VideoUtil.createVideoFilePath(requireContext())

        if (fileName != null) {
            Log.d(CONTROLS_LIVE_PREVIEW_TAG, "startVideoRecord $fileName")
            try {
                toggleOrientationCapability()

                Log.d(CONTROLS_LIVE_PREVIEW_TAG, " buttonAudioFlow startVideoRecord $fileName")
                // The player that is selected when recording starts is kept in videoRecorder, so
                // stopVideoRecording stops that same player even if the selection changes in
                // between.
                videoRecorder = playerController?.selectedPlayer
                videoRecorder?.setSource(fileName)

                setRecordingUiEnabled(isRecording = true)
            } catch (e: Exception) {
                setRecordingUiEnabled(isRecording = false)
            }
        }
    }

    /**
     * The UI and MediaHelper.isRecording are reset before stopping, so a stop that throws still
     * leaves the screen in the not-recording state. The error is only logged.
     */
    private fun stopVideoRecording() {
        setRecordingUiEnabled(isRecording = false)
        try {
            when (videoRecorder) {
                null -> {
                }

                else -> {
                    videoRecorder?.stop()
                }
            }
        } catch (ex: Exception) {
            Log.e(CONTROLS_LIVE_PREVIEW_TAG, "stopVideoRecord: stop failure", ex)
        }
    }

    /**
     * Records the tapped grid position as the selected camera, which updateGateControls reads
     * through scrollOffset.
     */
    private fun onChangeSelectedView(position: Int) {
        paginationController?.scrollOffset = position
        updateGateControls()
    }

    private fun onSelectedView(layout: Pair<Int, Int>) {
        layoutController?.onLayoutChanged(layout, playInfo?.device?.cameraNumber)
    }

    /**
     * Stored in MediaHelper so that onStart can resume playback after onStop. null is stored as
     * NOT_SET, which onStart treats as nothing to restore.
     */
    internal fun setLastPlayStatus(status: CameraStatus?) {
        Log.d(CONTROLS_LIVE_PREVIEW_TAG, "setLastPlayStatus: status: $status")
        MediaHelper.cameraStatus = status ?: CameraStatus.NOT_SET
    }

    /**
     * Record controls are always passed false here, which disables them unless a recording is
     * running. Then the status is copied into playInfo, with null becoming NOT_SET.
     */
    internal fun setStatusPlay(status: CameraStatus?) {
        Log.d(CONTROLS_LIVE_PREVIEW_TAG, "setStatusPlay new status $status")
        updateRecordMediaComponents(false, status)
        playInfo?.status = status ?: CameraStatus.NOT_SET
    }

    private fun showPages() {
        binding!!.textViewPages.visibility = View.VISIBLE
        binding!!.menuButtonLand?.visibility = View.VISIBLE

        viewModel.isPagesVisible.value = true
    }

    /**
     * Locking disables the screenshot, record and PTZ controls and dims them to half alpha.
     * Unlocking restores full alpha. The record label is set to white in both states. It returns
     * at once when there is no view.
     */
    internal fun setControlsLocked(isLocked: Boolean) {
        binding ?: return

        if (isLocked) {
            binding!!.toggleScreenshot.isEnabled = false
            binding!!.layoutVideoScreenshot.isClickable = false
            binding!!.toggleScreenshot.alpha = 0.5f
            binding!!.screenshotLabel?.alpha = 0.5f

            binding!!.toggleRecordVideo.isEnabled = false
            binding!!.layoutVideoRecord.isClickable = false
            binding!!.toggleRecordVideo.alpha = 0.5f
            binding!!.recordLabel?.setTextColor(requireContext().getColor(R.color.white))
            binding!!.recordLabel?.alpha = 0.5f

            binding!!.togglePtz.isEnabled = false
            binding!!.layoutPtzActions.isClickable = false

            binding!!.togglePtz.alpha = 0.5f
            binding!!.togglePtzLabel?.alpha = 0.5f

            binding!!.contentPtz.isClickable = false
            binding!!.contentPtz.alpha = 0.5f
        } else {
            binding!!.toggleScreenshot.isEnabled = true
            binding!!.layoutVideoScreenshot.isClickable = true
            binding!!.toggleScreenshot.alpha = 1f
            binding!!.screenshotLabel?.alpha = 1f

            binding!!.toggleRecordVideo.isEnabled = true
            binding!!.layoutVideoRecord.isClickable = true
            binding!!.toggleRecordVideo.alpha = 1f
            binding!!.recordLabel?.setTextColor(requireContext().getColor(R.color.white))
            binding!!.recordLabel?.alpha = 1f

            binding!!.togglePtz.isEnabled = true
            binding!!.layoutPtzActions.isClickable = true

            binding!!.togglePtz.alpha = 1f
            binding!!.togglePtzLabel?.alpha = 1f

            binding!!.contentPtz.isClickable = true
            binding!!.contentPtz.alpha = 1f
        }
    }

    /**
     * While recording, isEnabled is ignored and the only action is stopping once the time count
     * reaches the limit. Without a recording, the record controls follow isEnabled.
     */
    internal fun updateRecordMediaComponents(isEnabled: Boolean, status: CameraStatus?) {
        if (MediaHelper.isRecording) {
            // Recordings are stopped once they reach the maximum duration
            if (recordComponent.timeCount.lastTime >= 600000L) {
                toggleVideoRecord()
            }
        } else {
            recordComponent.setControlsEnabled(isEnabled)
        }
        Log.d(CONTROLS_LIVE_PREVIEW_TAG, "updateRecordMediaComponents isEnabled $isEnabled [$status]")
    }

    private fun setRecordingUiEnabled(isRecording: Boolean) {
        Log.d(CONTROLS_LIVE_PREVIEW_TAG, "updateUIGesturesToRecordVideo: isRecording $isRecording")
        // This shared flag is what toggleVideoRecord, breakRecordingFlow, onStop and
        // updateRecordMediaComponents read to decide whether a recording is active.
        MediaHelper.isRecording = isRecording

        // The recording state goes to the view model, and every layout, quality, audio,
        // association and gate control is disabled while it lasts, so the grid and stream settings
        // cannot change under the recorder.
        viewModel.doAction(UpdateRecordingStatus(isRecording))
        binding!!.buttonSingleMode.isEnabled = !isRecording
        binding!!.buttonFourMode.isEnabled = !isRecording
        binding!!.buttonNineMode.isEnabled = !isRecording
        binding!!.buttonSixteenMode.isEnabled = !isRecording
        binding!!.buttonResetMode?.isEnabled = !isRecording
        binding!!.videoSettingsContainer.isEnabled = !isRecording
        binding!!.videoQualityContainer.isEnabled = !isRecording
        binding!!.videoAudioContainer.isEnabled = !isRecording
        binding!!.buttonAudio.isEnabled = !isRecording
        binding!!.buttonQualityHd.isEnabled = !isRecording
        binding!!.associationsContainer.isEnabled = !isRecording
        binding!!.zoneContainer?.isEnabled = !isRecording
        binding!!.pgmContainer.isEnabled = !isRecording
        binding!!.gateContainer.isEnabled = !isRecording
        binding!!.openGateBtn.isEnabled = !isRecording
        binding!!.socialOpenGateBtn.isEnabled = !isRecording
        binding!!.stopGateBtn.isEnabled = !isRecording
        binding!!.closeGateBtn.isEnabled = !isRecording
        binding!!.switchPgmValue?.isEnabled = !isRecording
        binding!!.toggleZonesBtn?.isEnabled = !isRecording
        binding!!.togglePgmsBtn?.isEnabled = !isRecording
        binding!!.layoutVideoScreenshot.isEnabled = !isRecording
        binding!!.toggleScreenshot.isEnabled = !isRecording
        binding!!.toggleScreenshot.alpha = when {
            !isRecording -> 1.0f
            else -> 0.5f
        }
        // In landscape the associations list is closed. In portrait the PGM list switches are
        // enabled or disabled through the adapter instead.
        if (isLandscape()) {
            binding!!.associationsRecyclerView?.setVisibility(View.GONE)
        } else {
            binding!!.pgmRecycler?.let {
                pgmAdapter.toggleSwitchValueEnabled(it, !isRecording)
            }
        }
    }

    /**
     * PTZ pad and associations are exclusive: DISPLAY_PTZ shows the pad and hides the association
     * views, and any other state does the reverse. The toggle's checked state is set to match.
     */
    internal fun updateDisplayState(state: CamerasLivePreviewState) {
        if (state == CamerasLivePreviewState.DISPLAY_PTZ) {
            binding!!.contentPtz.visibility = View.VISIBLE
            binding!!.togglePtz.isChecked = true
            setAssociationsVisibility(false)
        } else {
            binding!!.contentPtz.visibility = View.GONE
            binding!!.togglePtz.isChecked = false
            setAssociationsVisibility(true)
        }
    }

    /**
     * Rebuilds the side panel for the selected camera from the connected SoltaVo. It collects the
     * PGMs, zones, fire devices and gate commands whose association value names that camera, and
     * then sizes and fills the portrait or landscape views. It is called on selection, on page
     * changes and whenever a new SoltaVo arrives, so it must be idempotent and starts by hiding
     * every gate button.
     */
    internal fun updateGateControls() {
        /**
         * Gate controls associated with currently selected camera.
         */
        binding!!.openGateBtn.setVisibility(View.GONE)
        binding!!.openGateLabel.setVisibility(View.GONE)
        binding!!.socialOpenGateBtn.setVisibility(View.GONE)
        binding!!.socialOpenGateLabel.setVisibility(View.GONE)
        binding!!.closeGateBtn.setVisibility(View.GONE)
        binding!!.closeGateLabel.setVisibility(View.GONE)
        binding!!.stopGateBtn.setVisibility(View.GONE)
        binding!!.stopGateLabel.setVisibility(View.GONE)

        // Falls back to index 0 when no controller exists. An index outside the cameras list
        // gives no selected camera.
        val selectedIndex = paginationController?.scrollOffset ?: 0
        val selectedCamera = playInfo?.device?.cameras?.getOrNull(selectedIndex)?.number

        // Keeps the association keys whose value contains the text cam_ followed by the selected
        // camera's number. The keys name the linked entity, for example pgm_3, zone_2,
        // zoneDevice_5 or a key starting with automator_.
        val cameraAssociations = soltaVo?.getEntityCameraAssociations()?.filter {
            it.value.contains("cam_$selectedCamera")
        }?.keys

        val cameraAssociationIsEmpty = cameraAssociations.isNullOrEmpty()

        zones = ArrayList()
        pgms = ArrayList()
        fireDevices = ArrayList()

        // The reset button only appears when part of the recorder cameras is selected
        val showResetButton = playInfo?.device?.cameraNumber != viewModel.allCameras?.size &&
            viewModel.rs485Devices?.isEmpty() != true
        // The reset button and the 2 px margin and centre background on the sixteen button are
        // only applied here. The reset click handler in onToggleButtonClick is what hides it again
        // and restores the right-edge background.
        if (showResetButton) {
            binding!!.buttonResetMode?.apply {
                setVisibility(View.VISIBLE)
                val drawable = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.toggle_button_center
                )
                binding!!.buttonSixteenMode.apply {
                    background = drawable
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.marginEnd = 2

                    this.layoutParams = params
                }
            }
        }

        var hasGateControls = false

        cameraAssociations?.takeIf { !cameraAssociationIsEmpty }?.forEach {
            val key = it

            val soltaVoUserProfile = soltaVo?.userProfile

            // The text after the first underscore must be an integer, otherwise toInt throws.
            // Numbers the SoltaVo does not know give null and are skipped.
            if (key.startsWith("pgm_")) {
                val targetNumber = key.split("_")[1].toInt()
                val pgm = soltaVo?.getPgmByNumber(targetNumber)

                pgm?.let {
                    pgms.add(it)
                }
            }

            if (key.startsWith("zone_")) {
                val targetNumber = key.split("_")[1].toInt()
                // On the ECR_10W_CLOUD model, zone number 11 is never added to the panel.
                if (soltaVo?.model != SoltaVoModel.ECR_10W_CLOUD || targetNumber != 11) {
                    val zone = soltaVo?.getZoneByNumber(targetNumber)

                    zone?.let {
                        zones.add(it)
                    }
                }
            }

            // An automator key drives the gate controls. Without a user profile the gate container
            // is marked present but no button is made visible. A profile with none of the open,
            // close or stop permissions gets no gate controls. Otherwise the click listeners are
            // attached and the buttons are chosen from the gate's current state.
            if (key.startsWith("automator_")) {
                if (soltaVoUserProfile != null) {
                    if (!soltaVoUserProfile.hasOpenGatePermission() &&
                        !soltaVoUserProfile.hasCloseGatePermission() &&
                        !soltaVoUserProfile.hasStopGatePermission()
                    ) {
                        hasGateControls = false
                    } else {
                        binding!!.openGateBtn.setOnClickListener(ModeClickListener(this, 4))
                        binding!!.socialOpenGateBtn.setOnClickListener(ControlsClickListener(this, 6))
                        binding!!.closeGateBtn.setOnClickListener(ModeClickListener(this, 5))
                        binding!!.stopGateBtn.setOnClickListener(ControlsClickListener(this, 7))
                        val gate = soltaVo?.gate
                        // OPENING or CLOSING offers stop, OPEN offers close, CLOSED offers open,
                        // and STOPPED offers both open and close. Each button also needs its
                        // permission. Any other state only logs.
                        when (gate?.state) {
                            GateState.OPENING,
                            GateState.CLOSING -> {
                                if (soltaVoUserProfile.hasStopGatePermission()) {
                                    binding!!.stopGateBtn.setVisibility(View.VISIBLE)
                                    binding!!.stopGateLabel.setVisibility(View.VISIBLE)
                                }
                            }

                            GateState.OPEN -> {
                                if (soltaVoUserProfile.hasCloseGatePermission()) {
                                    binding!!.closeGateBtn.setVisibility(View.VISIBLE)
                                    binding!!.closeGateLabel.setVisibility(View.VISIBLE)
                                }
                            }

                            GateState.CLOSED -> {
                                if (soltaVoUserProfile.hasOpenGatePermission()) {
                                    binding!!.openGateBtn.setVisibility(View.VISIBLE)
                                    binding!!.openGateLabel.setVisibility(View.VISIBLE)
                                    // The second open button is added only for the QC_5001 model
                                    // when the gate is not RETRACTABLE.
                                    if (soltaVo?.model == SoltaVoModel.QC_5001 && gate?.type != GateType.RETRACTABLE) {
                                        binding!!.socialOpenGateBtn.setVisibility(View.VISIBLE)
                                        binding!!.socialOpenGateLabel.setVisibility(View.VISIBLE)
                                    }
                                }
                            }

                            GateState.STOPPED -> {
                                if (soltaVoUserProfile.hasOpenGatePermission()) {
                                    binding!!.openGateBtn.setVisibility(View.VISIBLE)
                                    binding!!.openGateLabel.setVisibility(View.VISIBLE)
                                }
                                if (soltaVoUserProfile.hasCloseGatePermission()) {
                                    binding!!.closeGateBtn.setVisibility(View.VISIBLE)
                                    binding!!.closeGateLabel.setVisibility(View.VISIBLE)
                                }
                            }
                            else -> Log.d(
                                CONTROLS_LIVE_PREVIEW_TAG,
                                "Gate state ${gate?.state}"
                            )
                        }
                        hasGateControls = true
                    }
                } else {
                    hasGateControls = true
                }
            }

            if (key.startsWith("zoneDevice_")) {
                val targetNumber = key.split("_")[1].toInt()
                val fireDevice = soltaVo?.getFireDeviceByNumber(targetNumber)

                fireDevice?.let {
                    fireDevices.add(fireDevice)
                }
            }
        }

        val isPgmSet = pgms.isNotEmpty()
        val isZoneSet = zones.isNotEmpty()
        val isFireDeviceSet = fireDevices.isNotEmpty()

        // Visible when at least one of the three lists has items. The associations list below is
        // only ever closed here, never opened.
        binding!!.associationsContainer.apply {
            visibility = when {
                isPgmSet || isZoneSet || isFireDeviceSet -> View.VISIBLE
                else -> View.GONE
            }
        }
        binding!!.associationsRecyclerView?.apply {
            if (visibility == View.VISIBLE) {
                visibility = when {
                    isPgmSet || isZoneSet || isFireDeviceSet -> View.VISIBLE
                    else -> View.GONE
                }
            }
        }

        // true only when the layout's product() is 1, that is a single-camera grid.
        val isGrid = pagesLayout?.layout?.product() == 1

        binding!!.dividerZonePGMFromGate?.apply {
            visibility = when {
                hasGateControls -> View.VISIBLE
                else -> View.GONE
            }
        }

        val zoneNotNull = zones.isNotEmpty()
        val pgmNotNull = pgms.isNotEmpty()

        binding!!.gateContainer.apply {
            this.visibility = when {
                hasGateControls -> View.VISIBLE
                else -> View.GONE
            }

            val params = (layoutParams as ConstraintLayout.LayoutParams)

            // Worked example: with a gate but no zones or PGMs, on a 2x2 grid the gate container
            // takes the full width (1.0). With any zone or PGM, or on the single layout, it takes
            // half (0.5).
            if (!zoneNotNull && !pgmNotNull && !isGrid) {
                params.matchConstraintPercentWidth = 1F
            } else {
                params.matchConstraintPercentWidth = 0.5F
            }

            this.layoutParams = params
            requestLayout()
        }

        // VULCAN_100E shows fire devices in the PGM slot and retitles it as devices. Every other
        // model shows PGMs there. INVISIBLE keeps the container's space when empty. Afterwards the
        // container is moved to the left half when no zones take it.
        when (soltaVo?.model) {
            SoltaVoModel.VULCAN_100E -> {
                val hasZone = zones.size > 0
                val fireDeviceNotNull = fireDevices.size > 0

                binding!!.pgmContainer.setVisibility(if (fireDeviceNotNull) View.VISIBLE else View.INVISIBLE)

                if (isLandscape()) {
                    binding!!.textViewPgm?.apply {
                        text = this@CamerasLivePreviewFragment.context?.getString(R.string.devices)
                    }?.visibility = when {
                        fireDeviceNotNull -> View.VISIBLE
                        else -> View.GONE
                    }
                    binding!!.togglePgmsBtn?.setVisibility(if (fireDeviceNotNull) View.VISIBLE else View.GONE)
                } else {
                    binding!!.pgmRecycler?.setVisibility(if (fireDeviceNotNull) View.VISIBLE else View.GONE)
                    if (fireDeviceNotNull) {
                        setupFireDeviceList()
                    }
                }
                updateVideoLayoutBias(!hasZone)
            }
            else -> {
                val hasZone = zones.size > 0
                val hasPgm = pgms.size > 0

                binding!!.pgmContainer.setVisibility(if (hasPgm) View.VISIBLE else View.INVISIBLE)

                if (isLandscape()) {
                    binding!!.textViewPgm?.apply {
                        text = getString(R.string.pgms)
                    }?.visibility = when {
                        hasPgm -> View.VISIBLE
                        else -> View.GONE
                    }
                    binding!!.togglePgmsBtn?.setVisibility(if (hasPgm) View.VISIBLE else View.GONE)
                } else {
                    binding!!.pgmRecycler?.setVisibility(if (hasPgm) View.VISIBLE else View.GONE)
                    if (hasPgm) {
                        setupPgmList()
                    }
                }
                updateVideoLayoutBias(!hasZone)
            }
        }

        val hasZones = zones.size > 0

        if (isLandscape()) {
            binding!!.toggleZonesBtn?.setVisibility(if (hasZones) View.VISIBLE else View.GONE)
            binding!!.textViewZone?.apply {
                text = this@CamerasLivePreviewFragment.context?.getString(R.string.zones)
            }?.visibility = when {
                hasZones -> View.VISIBLE
                else -> View.GONE
            }

            when (hasZones) {
                true -> binding!!.zoneContainer?.setVisibility(View.VISIBLE)
                false -> binding!!.zoneContainer?.setVisibility(View.GONE)
            }
        } else {
            binding!!.zoneRecyclerView?.setVisibility(if (hasZones) View.VISIBLE else View.GONE)
            if (hasZones) {
                setupZoneList()
            }
        }

        // One item is shown inline in landscape (name and value or switch) instead of a list. More
        // than one shows a toggle button that opens the list. When the list is already open on the
        // same adapter, it is refreshed with the new items.
        val havePgm = pgms.size == 1
        val haveZone = zones.size == 1
        val haveDevice = fireDevices.size == 1
        val checkZone = zones.size > 0
        val checkPgm = pgms.size > 0
        val checkDevice = fireDevices.size > 0

        if (checkZone) {
            if (isLandscape()) {
                if (haveZone) {
                    binding!!.textViewZone!!.text = zones[0].name
                    binding!!.textViewZoneValue!!.visibility = View.VISIBLE
                    binding!!.textViewZoneValue!!.setTextAndBackgroundColor(zones[0])
                    binding!!.associationsRecyclerView?.visibility = View.GONE
                } else {
                    binding!!.textViewZoneValue!!.visibility = View.GONE
                    if (binding!!.associationsRecyclerView?.visibility == View.VISIBLE && binding!!.associationsRecyclerView?.adapter is CameraPreviewZoneAdapter) {
                        setupZoneList()
                    }
                }
            }
            binding!!.toggleZonesBtn?.apply {
                visibility = if (checkZone && !haveZone)
                    View.VISIBLE
                else
                    View.GONE
                setOnClickListener {
                    toggleAssociationsList(binding!!.associationsRecyclerView?.adapter is CameraPreviewZoneAdapter) {
                        setupZoneList()
                    }
                }
            }
        }

        // Runs only when PGMs exist and no fire devices do. The next block is the reverse. When
        // both kinds exist, neither block runs and their landscape views keep their previous
        // state.
        if (checkPgm && !checkDevice) {
            if (isLandscape()) {
                if (havePgm) {
                    binding!!.textViewPgm!!.text = pgms[0].name
                    binding!!.switchPgmValue!!.visibility = View.VISIBLE
                    binding!!.switchPgmValue!!.isChecked = pgms[0].isActive
                    // The listener reads the pgms field when it is clicked, so it acts on the
                    // first PGM of the list built by the latest call.
                    binding!!.switchPgmValue!!.setOnClickListener {
                        onPgmValue(pgm = (pgms[0]))
                    }
                    binding!!.associationsRecyclerView?.visibility = View.GONE
                } else {
                    binding!!.switchPgmValue!!.visibility = View.GONE
                    if (binding!!.associationsRecyclerView?.visibility == View.VISIBLE && binding!!.associationsRecyclerView?.adapter is CameraPreviewPgmAdapter) {
                        setupPgmList()
                    }
                }
            }
            binding!!.togglePgmsBtn?.apply {
                visibility = when {
                    checkPgm && !havePgm -> View.VISIBLE
                    else -> View.GONE
                }
                setOnClickListener {
                    toggleAssociationsList(binding!!.associationsRecyclerView?.adapter is CameraPreviewPgmAdapter) {
                        setupPgmList()
                    }
                }
            }
        }

        if (checkDevice && !checkPgm) {
            if (isLandscape()) {
                if (haveDevice) {
                    binding!!.textViewPgm!!.text = fireDevices[0].name
                    binding!!.textViewFireDeviceValue!!.visibility = View.VISIBLE
                    binding!!.textViewFireDeviceValue!!.setTextAndBackgroundColor(fireDevices[0])
                    binding!!.associationsRecyclerView?.visibility = View.GONE
                } else {
                    if (binding!!.associationsRecyclerView?.visibility == View.VISIBLE && binding!!.associationsRecyclerView?.adapter is CameraPreviewFireDeviceAdapter) {
                        setupFireDeviceList()
                    }
                    binding!!.textViewFireDeviceValue!!.visibility = View.GONE
                }
            }
            binding!!.togglePgmsBtn?.apply {
                visibility = when {
                    !checkDevice || haveDevice -> View.GONE
                    else -> View.VISIBLE
                }
                setOnClickListener {
                    toggleAssociationsList(binding!!.associationsRecyclerView?.adapter is CameraPreviewFireDeviceAdapter) {
                        setupFireDeviceList()
                    }
                }
            }
        }
    }

    /**
     * Lists in the associations recycler in landscape and in zoneRecyclerView in portrait. The
     * view must exist in the current layout, or !! throws. zones is sorted in place by codeNumber
     * before being handed to the adapter.
     */
    internal fun setupZoneList() {
        binding!!.run {
            if (isLandscape()) this.associationsRecyclerView else this.zoneRecyclerView
        }!!.run {
            adapter = zoneAdapter

            if (zones.size > 1) {
                zones.sortWith(compareBy { it.codeNumber })
            }

            zoneAdapter.itemList = zones
        }
    }

    /**
     * Same as setupZoneList for PGMs. In portrait it uses pgmRecycler, and the PGMs are sorted in
     * place by codeNumber.
     */
    internal fun setupPgmList() {
        binding!!.run {
            if (isLandscape()) this.associationsRecyclerView else this.pgmRecycler
        }!!.run {
            adapter = pgmAdapter

            if (pgms.size > 1) {
                pgms.sortWith(compareBy { it.codeNumber })
            }

            pgmAdapter.itemList = pgms
        }
    }

    /**
     * Fire devices share the PGM list's recycler in portrait, which is why VULCAN_100E shows them
     * in the PGM slot.
     */
    internal fun setupFireDeviceList() {
        binding!!.run {
            if (isLandscape()) this.associationsRecyclerView else this.pgmRecycler
        }!!.run {
            adapter = fireDeviceAdapter

            if (fireDevices.size > 1) {
                fireDevices.sortWith(compareBy { it.codeNumber })
            }

            fireDeviceAdapter.itemList = fireDevices
        }
    }

    /**
     * Shows the PTZ actions and video settings only when asked to and when the PTZ overlay is
     * visible. Any other case hides both.
     */
    internal fun togglePtzActions(isChecked: Boolean) {
        if (isChecked && viewModel.isPtzVisible.value == true) {
            showGateControls()
            binding!!.layoutPtzActions.show()
        } else {
            hideGateControls()
            binding!!.layoutPtzActions.hide()
        }
    }

    /**
     * Shows the video settings together with the record and screenshot actions, and records that
     * in isVideoSettingsVisible for the restore logic in onViewCreated.
     */
    private fun showGateControls() {
        binding!!.videoSettingsContainer.setVisibility(View.VISIBLE)
        binding!!.layoutVideoRecord.setVisibility(View.VISIBLE)
        binding!!.layoutVideoScreenshot.setVisibility(View.VISIBLE)

        viewModel.isVideoSettingsVisible.value = true
    }

    /**
     * Hides the record overlays of both orientations and the PTZ pad, and clears isPtzVisible.
     */
    private fun hidePtzButtons() {
        binding!!.mainVideoRecordLand?.setVisibility(View.INVISIBLE)
        binding!!.mainVideoRecordPortrait?.setVisibility(View.INVISIBLE)
        binding!!.ptzButtons.hide()

        viewModel.isPtzVisible.value = false
    }

    /**
     * Record and screenshot actions are always removed. The settings container and the
     * isVideoSettingsVisible flag are left alone in the portrait single-camera case.
     */
    private fun hideGateControls() {
        binding!!.layoutVideoRecord.setVisibility(View.GONE)
        binding!!.layoutVideoScreenshot.setVisibility(View.GONE)

        // In portrait with the single camera layout the settings stay visible
        if (!isLandscape() && pagesLayout?.layout?.product() == 1) {
            return
        }
        binding!!.videoSettingsContainer.setVisibility(View.GONE)

        viewModel.isVideoSettingsVisible.value = false
    }

    internal fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Copies the controller's current grid size and selected position into pagesLayout and sends
     * it to the view model. It also stores the matching CFTVStreamLayout in playInfo. It does
     * nothing until both pagesLayout and paginationController exist.
     */
    internal fun updatePagesLayout() {
        pagesLayout?.let { layout ->
            paginationController?.let { controller ->
                layout.layout = controller.pageManager.minBounds
                layout.currentView = controller.scrollOffset

                viewModel.doAction(UpdatePagesLayout(layout))

                playInfo?.apply {
                    this.layout = CFTVStreamLayout.from(layout.layout)

                    viewModel.doAction(UpdatePlayInfo(this))
                }
            }
        }
    }

    /**
     * 0 shows the minimum speed icon and 1 the maximum one. The label is taken from
     * ptz_speeds_available at the same index, so the value must stay within that array.
     */
    internal fun updatePtzSpeed() {
        when (ptzSpeed) {
            0 -> binding!!.ptzSpeedButton.setImageResource(R.drawable.ic_ptz_min_speed)
            1 -> binding!!.ptzSpeedButton.setImageResource(R.drawable.ic_ptz_max_speed)
        }
        binding!!.ptzSpeedLabel?.text =
            requireContext().resources.getTextArray(R.array.ptz_speeds_available)[ptzSpeed]
    }

    /**
     * false while no pagination controller exists yet.
     */
    internal fun isSingleLayout(): Boolean {
        return paginationController?.pageManager?.minBounds?.let { it.product() == 1 } ?: false
    }

    /**
     * Each PTZ button sends its command through a touch listener rather than a click, which lets
     * PtzTouchListener react to the press and the release.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setPtzTouchCommand(source: ImageButton, command: EZConstants.EZPTZCommand) {
        source.setOnTouchListener(PtzTouchListener(this, command))
    }

    /**
     * Also marks the pages as visible in the view model without changing the page views
     * themselves.
     */
    private fun showPtzButtons() {
        binding!!.mainVideoRecordLand?.setVisibility(View.VISIBLE)
        binding!!.mainVideoRecordPortrait?.setVisibility(View.VISIBLE)

        viewModel.isPtzVisible.value = true
        binding!!.ptzButtons.show()
        viewModel.isPagesVisible.value = true
    }

    /**
     * The PTZ toggle is forced back to checked. The reset button asks for the device's selected
     * cameras again and then hides itself, restoring the sixteen button's right-edge background
     * with a 16 px margin. Each layout button maps to a square grid of 1, 2, 3 or 4 per side, and
     * any other toggle falls back to getPagesLayoutOrDefault.
     */
    internal fun onToggleButtonClick(view: View) {
        if (view !is ToggleButton) return

        if (view == ptzToggleButton) {
            view.isChecked = true
        } else if (view == binding!!.buttonResetMode) {
            val serialNumber = playInfo?.device?.serialNumber
            if (serialNumber != null) {
                val email = AccountUtils.getAccountEmail(context)
                fetchCamerasUseCase.fetchCameras(serialNumber, email)
                    .observeData(viewLifecycleOwner, SelectedCamerasObserver(this))
            }

            binding!!.buttonResetMode?.apply {
                visibility = View.GONE
                val drawable = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.toggle_button_right
                )

                binding!!.buttonSixteenMode.apply {
                    background = drawable
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.marginEnd = 16

                    this.layoutParams = params
                }
            }
        } else {
            binding!!.apply {
                layoutController?.onLayoutChanged(
                    when (view) {
                        buttonSingleMode -> (1 to 1)
                        buttonFourMode -> (2 to 2)
                        buttonNineMode -> (3 to 3)
                        buttonSixteenMode -> (4 to 4)
                        else -> getPagesLayoutOrDefault()
                    },
                    playInfo?.device?.cameraNumber
                )
            }
        }
    }

    /**
     * Example: no saved layout or (1, 1) gives (2, 2), while a saved (3, 3) is returned as is.
     */
    private fun getPagesLayoutOrDefault(): Pair<Int, Int> {
        val result = pagesLayout?.layout

        return if (result == null || result == (1 to 1)) 2 to 2 else result
    }

    /**
     * Unchecks the four grid-size buttons. It is a no-op when there is no view.
     */
    private fun resetCameraLayoutButtons() {
        runBlocking {
            binding?.let {
                it.buttonSingleMode.isChecked = false
                it.buttonFourMode.isChecked = false
                it.buttonNineMode.isChecked = false
                it.buttonSixteenMode.isChecked = false
            }
        }
    }

    /**
     * Clears the grid-size buttons, captures the PTZ toggle the first time, and routes every
     * layout button, including the optional reset button, to onToggleButtonClick.
     */
    private fun initButtons() {
        this.resetCameraLayoutButtons()

        (ptzToggleButton ?: binding!!.togglePtz).apply {
            this@CamerasLivePreviewFragment.ptzToggleButton = this
        }

        binding!!.buttonSingleMode.setOnClickListener {
            onToggleButtonClick(it)
        }

        binding!!.buttonFourMode.setOnClickListener {
            onToggleButtonClick(it)
        }

        binding!!.buttonNineMode.setOnClickListener {
            onToggleButtonClick(it)
        }

        binding!!.buttonSixteenMode.setOnClickListener {
            onToggleButtonClick(it)
        }

        binding!!.buttonResetMode?.setOnClickListener {
            onToggleButtonClick(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in the field so that every other method can reach the views until
        // onDestroyView clears it.
        binding = FragmentCamerasLivePreviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * When MediaHelper last recorded PLAY, playInfo is marked PLAY again before the view goes
     * away. The results subscription is disposed so no result reaches a destroyed view, and the
     * binding is cleared last, after super.
     */
    override fun onDestroyView() {
        Log.d(CONTROLS_LIVE_PREVIEW_TAG, "onDestroyView")
        if (MediaHelper.cameraStatus == CameraStatus.PLAY) {
            playInfo?.status = CameraStatus.PLAY
        }
        stateSubscription?.dispose()
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Saves the current play info to the view model, stops every player, and ends any recording.
     * The abrupt-stop flag is copied into the shared view model so that onResume can report it.
     */
    override fun onPause() {
        super.onPause()
        playInfo?.let {
            viewModel.doAction(UpdatePlayInfo(it))
        }
        playerController?.stopAll()
        breakRecordingFlow()
        viewModel.isRecordingAbruptlyStopped.value = MediaHelper.isRecordingAbruptlyStopped
    }

    /**
     * Controls start locked each time the fragment resumes. When the previous pause cut a
     * recording, the interruption is reported as a screen change, the recording UI is reset,
     * orientation is released, and the final callback clears the flag. The players are refreshed
     * last.
     */
    override fun onResume() {
        super.onResume()
        setControlsLocked(true)
        MediaHelper.logState("onResume", "", recordComponent, playInfo, lastOrientation)
        val wasAbruptlyStopped = viewModel.isRecordingAbruptlyStopped.value ?: false
        MediaHelper.isRecordingAbruptlyStopped = wasAbruptlyStopped
        if (wasAbruptlyStopped) {
            MediaHelper.handleInterruptedRecording(
                RecordingInterruptedScreenChangeException,
                true,
                viewModel,
                binding!!,
                { setRecordingUiEnabled(false) },
                { toggleOrientationCapability() },
                requireContext(),
                { MediaHelper.isRecordingAbruptlyStopped = false }
            )
        }
        playerController?.refreshPlayers()
    }

    /**
     * isRecording is saved as true when a recording is running or was just cut, and is read back
     * with lastOrientation by checkOrientationChangedWhileRecording. The PTZ or association
     * display state is saved too.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(
            "isRecording",
            MediaHelper.isRecordingAbruptlyStopped || MediaHelper.isRecording
        )
        outState.putInt("lastOrientation", lastOrientation)
        outState.putSerializable("isDisplayPTZ", MediaHelper.statusFlow.value)
    }

    /**
     * Restores what onStop saved. If MediaHelper holds PLAY while playInfo now says PAUSE,
     * setStatusPlay(PLAY) resumes it; a matching status only refreshes the record controls. The
     * saved status is then reset to NOT_SET. A cut recording is reported as a background or
     * screen-change interruption depending on RecordingFlags.wasInBackground.
     */
    override fun onStart() {
        super.onStart()
        MediaHelper.isRecordingAbruptlyStopped = viewModel.isRecordingAbruptlyStopped.value ?: false
        MediaHelper.logState("recoveryPlayStatus", "", recordComponent, playInfo, lastOrientation)
        val statusBeforeBackground = MediaHelper.cameraStatus
        if (statusBeforeBackground != CameraStatus.NOT_SET) {
            if (statusBeforeBackground != playInfo?.status) {
                setStatusPlay(statusBeforeBackground)
            } else {
                updateRecordMediaComponents(false, statusBeforeBackground)
            }
        }
        setLastPlayStatus(CameraStatus.NOT_SET)
        if (MediaHelper.isRecordingAbruptlyStopped) {
            val exception: BaseServiceException = if (RecordingFlags.wasInBackground)
                RecordingInterruptedBackgroundException
            else
                RecordingInterruptedScreenChangeException
            MediaHelper.handleInterruptedRecording(
                exception,
                true,
                viewModel,
                binding!!,
                { setRecordingUiEnabled(false) },
                { toggleOrientationCapability() },
                requireContext(),
                { MediaHelper.isRecordingAbruptlyStopped = false }
            )
        }
    }

    /**
     * A playing stream is marked PAUSE. PLAY is remembered in MediaHelper for onStart only when no
     * recording is running. Then any recording is ended and the abrupt-stop flag is stored in the
     * view model before super.onStop.
     */
    override fun onStop() {
        MediaHelper.logState("onStop", "", recordComponent, playInfo, lastOrientation)
        if (playInfo?.status == CameraStatus.PLAY) {
            setStatusPlay(CameraStatus.PAUSE)
            if (!MediaHelper.isRecording) {
                setLastPlayStatus(CameraStatus.PLAY)
            }
        }
        breakRecordingFlow()
        viewModel.isRecordingAbruptlyStopped.value = MediaHelper.isRecordingAbruptlyStopped
        super.onStop()
    }

    /**
     * Wires the view. The results subscription is made before the two requests it answers.
     * Visibility flags from the shared view model are reapplied and recordComponent is created. A
     * rotation that cut a recording is detected, the PTZ or associations display state is
     * restored, and the PTZ controls and speed are set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lastOrientation = resources.configuration.orientation

        stateSubscription = viewModel.resultSubject.subscribe({ state ->
            when (state) {
                // The grid once built takes the layout the player was opened with (one camera, or four)
                is LivePlayInfo -> {
                    val firstGrid = paginationController == null
                    onPlayInfoReceived(state)
                    if (firstGrid) viewModel.doAction(GetPagesLayout)
                }
                is PagesLayout -> onPagesLayoutChanged(state)
                // The side panel follows the connected station that is linked to this DVR
                is ConnectedSoltaVo -> {
                    soltaVo = state.soltaVo
                    if (playInfo != null && binding != null) updateGateControls()
                }
                else -> Unit
            }
        }, { error ->
            error.printStackTrace()
        })

        viewModel.doAction(GetPlayInfo(StreamMode.LIVE))
        viewModel.doAction(GetConnectedSoltaVo)

        // Each overlay panel is shown or hidden again from the flag kept in the shared view model,
        // so its state survives the view being recreated.
        if (viewModel.isCommandsVisible.value == true) {
            binding!!.commandsMainLayout.visibility = View.VISIBLE
            viewModel.isCommandsVisible.value = true
        } else {
            hideCommands()
        }
        if (viewModel.isVideoSettingsVisible.value == true) {
            showGateControls()
        } else {
            hideGateControls()
        }
        if (viewModel.isPagesVisible.value == true) {
            showPages()
        } else {
            hidePages()
        }
        if (viewModel.isPtzVisible.value == true) {
            showPtzButtons()
        } else {
            hidePtzButtons()
        }

        val recordVideoTime =
            RecordVideoTimeCountBinding.bind(binding!!.root).tvRecordVideoTime as TextView
        // recordComponent is lateinit. It must be assigned here before updateRecordMediaComponents,
        // checkOrientationChangedWhileRecording and the lifecycle methods that use it run.
        recordComponent = VideoRecordComponent(
            binding!!.toggleRecordVideo,
            binding!!.recordLabel,
            recordVideoTime,
            false
        )

        binding!!.layoutVideoRecord.setOnClickListener { onMediaActionClick(it) }
        binding!!.layoutVideoScreenshot.setOnClickListener { onMediaActionClick(it) }

        // The toggle itself is not clickable. Recording starts only through layoutVideoRecord's
        // click, and the toggle's checked state is changed in code by toggleVideoRecord.
        recordComponent.toggleButton.setOnCheckedChangeListener(CamerasRecordToggleListener())
        recordComponent.toggleButton.isClickable = false
        updateRecordMediaComponents(false, null)

        // Needs recordComponent and lastOrientation, both set above, to compare against the saved
        // orientation.
        checkOrientationChangedWhileRecording(savedInstanceState)

        // A saved display state wins. Without one the screen opens on the associations.
        // MediaHelper.statusFlow then holds the state that the PTZ toggle flips.
        val displayState = MediaHelper.statusFlow
        val savedState = savedInstanceState?.getSerializable("isDisplayPTZ") as? CamerasLivePreviewState
        displayState.value = savedState ?: CamerasLivePreviewState.DISPLAY_ASSOCIATION
        updateDisplayState(displayState.value)

        ptzController = CameraGestureListener(this, requireContext())

        binding!!.reconnectView.setOnClickListener {
            viewModel.doAction(GetPlayInfo(StreamMode.LIVE))
        }

        setPtzTouchCommand(binding!!.ptzZoom.zoomInButton, EZConstants.EZPTZCommand.EZPTZCommandZoomIn)
        setPtzTouchCommand(binding!!.ptzZoom.zoomOutButton, EZConstants.EZPTZCommand.EZPTZCommandZoomOut)
        setPtzTouchCommand(binding!!.ptzControl.down, EZConstants.EZPTZCommand.EZPTZCommandDown)
        setPtzTouchCommand(binding!!.ptzControl.up, EZConstants.EZPTZCommand.EZPTZCommandUp)
        setPtzTouchCommand(binding!!.ptzControl.left, EZConstants.EZPTZCommand.EZPTZCommandLeft)
        setPtzTouchCommand(binding!!.ptzControl.right, EZConstants.EZPTZCommand.EZPTZCommandRight)

        ptzSpeed = AccountUtils.getPtzSpeedState(context)
        binding!!.ptzSpeedButton.setOnClickListener {
            ptzSpeed = if (ptzSpeed == 0) 1 else 0
            updatePtzSpeed()
        }
        updatePtzSpeed()

        // Flips between the PTZ pad and the associations, keeping MediaHelper.statusFlow in step
        // so that onSaveInstanceState saves the current state.
        binding!!.togglePtz.setOnClickListener {
            val newState = if (MediaHelper.statusFlow.value == CamerasLivePreviewState.DISPLAY_PTZ)
                CamerasLivePreviewState.DISPLAY_ASSOCIATION
            else
                CamerasLivePreviewState.DISPLAY_PTZ
            MediaHelper.statusFlow.value = newState
            updateDisplayState(newState)
        }

        // isPtzVisible stays false only when it was not already true and the orientation has not
        // changed since the saved state. Any rotation, or an earlier true value, makes it true.
        // Without saved state savedOrientation equals lastOrientation, so only an earlier true
        // value shows the PTZ.
        val savedOrientation = savedInstanceState?.getInt("lastOrientation", lastOrientation) ?: lastOrientation
        viewModel.isPtzVisible.value =
            if (viewModel.isPtzVisible.value != true && lastOrientation == savedOrientation) false else true

        binding!!.mainVideoRecordPortrait?.visibility =
            if (viewModel.isPtzVisible.value == true) View.VISIBLE else View.GONE
        binding!!.mainVideoRecordLand?.visibility =
            if (viewModel.isPtzVisible.value == true) View.VISIBLE else View.GONE
        binding!!.ptzButtons.visibility =
            if (viewModel.isPtzVisible.value != true) View.GONE else View.VISIBLE
    }

    /**
     * Only runs when the view is recreated with saved state. A recording that was active or cut
     * and an orientation different from the saved one are reported as a rotation interruption. The
     * recording UI is reset, orientation is released, and the abrupt-stop flag is cleared.
     */
    private fun checkOrientationChangedWhileRecording(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val wasRecording = it.getBoolean("isRecording")
            val savedOrientation = it.getInt("lastOrientation", lastOrientation)
            MediaHelper.logState(
                "checkOrientationChangedWhileRecording",
                "wasRecording: $wasRecording, lastOrientation: $savedOrientation",
                recordComponent,
                playInfo,
                lastOrientation
            )
            if (wasRecording && savedOrientation != lastOrientation) {
                MediaHelper.handleInterruptedRecording(
                    RecordingInterruptedRotationException,
                    true,
                    viewModel,
                    binding!!,
                    { setRecordingUiEnabled(false) },
                    { toggleOrientationCapability() },
                    requireContext(),
                    { MediaHelper.isRecordingAbruptlyStopped = false }
                )
            }
        }
    }
}
