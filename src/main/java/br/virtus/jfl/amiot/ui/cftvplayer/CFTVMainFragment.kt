/*
 * Shows camera streams for one DVR and keeps the shared live-preview view model in step with the
 * screen. onCreate reads the arguments to choose which cameras to show. When a starting channel is
 * given, it also sends the initial layout, quality, audio, play info and stream mode. The view
 * observes DvrViewModel status to show or hide wait and connecting dialogs, and it subscribes to
 * the preview result subject to turn error codes into dialogs. Back press, toolbar home and dialog
 * accept all go through navigateBack, which uses backPathId and stateViewModel.counter (set in
 * onViewCreated) to pick a destination. onStop saves the current play info as a CFTVState.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.binding.ConstraintLayoutHolder
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListViewModel
import br.virtus.jfl.amiot.ui.dialogs.ConnectingDialog
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.maincameras.SoltaVoConnectError
import br.virtus.jfl.amiot.ui.maincameras.SoltaVoReconnected
import br.virtus.jfl.amiot.ui.maincameras.AlarmSystemStatus
import br.virtus.jfl.amiot.ui.maincameras.CFTVDestination
import br.virtus.jfl.amiot.ui.maincameras.CFTVState
import br.virtus.jfl.amiot.ui.maincameras.CFTVStateViewModel
import br.virtus.jfl.amiot.ui.maincameras.CFTVStreamLayout
import br.virtus.jfl.amiot.ui.maincameras.ConnectPasswordDialog
import br.virtus.jfl.amiot.ui.maincameras.ConnectingToSoltaVoDialog
import br.virtus.jfl.amiot.ui.maincameras.ConnectionIdle
import br.virtus.jfl.amiot.ui.maincameras.DvrViewModel
import br.virtus.jfl.amiot.ui.maincameras.HideWaitDialog
import br.virtus.jfl.amiot.ui.maincameras.InvalidSession
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.maincameras.TryConnectAgain
import br.virtus.jfl.amiot.ui.maincameras.VideoAudio
import br.virtus.jfl.amiot.ui.maincameras.VideoQuality
import br.virtus.jfl.amiot.ui.maincameras.WaitingMessage
import br.virtus.jfl.amiot.ui.maincameras.WarningMessage
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.Error
import br.virtus.jfl.amiot.ui.maincameras.livepreview.PagesLayout
import br.virtus.jfl.amiot.ui.maincameras.livepreview.StreamPlayInfo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateAlarmSystemConnectionStatus
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateAudioLevel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateDeviceSerial
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdatePagesLayout
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdatePlayInfo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateStreamMode
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateVideoLevel
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.NavigationHistoryService
import br.virtus.amiot.utils.ViewRegistry
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.resetToDay
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.LambdaObserver
import java.util.Calendar
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CFTVMainFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroy; onCreateView returns its layout with !!, so it
     * must be set first.
     */
    private var binding: ConstraintLayoutHolder? = null
    /**
     * Holds the resultSubject subscription. It is disposed before each new subscribe and in
     * onDestroy, so this fragment keeps at most one subscription.
     */
    var previewObserver: LambdaObserver<*>?= null
    /**
     * Dismissed in onPause and in hideConnectingDialog; it is null when no dialog was assigned.
     */
    internal var dialog: AlertDialog? = null
    /**
     * Stops repeated verification-code errors from stacking alerts. Only cancelling the alert
     * resets it; accepting navigates back and leaves it true.
     */
    private var isVerificationDialogShowing = false
    /**
     * Created on demand by showWaitingMessage and reused while it is still added;
     * hideConnectingState dismisses it.
     */
    internal var waitingDialog: WaitDialog? = null

    /**
     * Destination id read from the arguments; 0 means no back path was given.
     */
    private var backPathId: Int = 0
    /**
     * Read by onCreateMenu to show or hide the select-camera item. It is set true whenever the
     * full camera list is shown or playback is hidden.
     */
    private var showSelectCameraMenu = false
    /**
     * Saved into CFTVState on stop. navigateBack sets it to CAMERAS or DEVICES depending on the
     * route it takes.
     */
    private var destination = CFTVDestination.CAMERAS


    /**
     * -1 means no starting channel; any other value seeds the initial play info in onCreate.
     */
    private var dvrChannel = -1

    /**
     * Shared across the activity, so cameras, flags and actions written here are seen by other
     * fragments that use the same model.
     */
    internal val livePreviewViewModel by sharedViewModel<CamerasLivePreviewViewModel>()

    internal val cftvListViewModel: CFTVListViewModel by sharedViewModel()

    /**
     * Taken from Koin with inject rather than a view-model scope; only its status LiveData is used
     * here.
     */
    private val dvrViewModel: DvrViewModel by inject()

    /**
     * Holds the back-path counter and the state saved in onStop.
     */
    private val stateViewModel: CFTVStateViewModel by sharedViewModel()


    /**
     * The route check comes first. When the stored route is Notifications, the method returns
     * before reading any arguments, so backPathId stays 0 and no cameras are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing ROUTE_KEY falls back to the name of Home.
        val prefs = AMApplication.instance.getSharedPreferences("APP_ROUTE_STATE", Context.MODE_PRIVATE)
        val routeName = prefs.getString("ROUTE_KEY", NavigationHistoryService.Route.Home.toString())!!
        // valueOf throws for a name that is not a Route, and any such failure maps to Home.
        val currentRoute: NavigationHistoryService.Route = try {
            NavigationHistoryService.Route.valueOf(routeName)
        } catch (nullPointer: Exception) {
            NavigationHistoryService.Route.Home
        }

        if (currentRoute == NavigationHistoryService.Route.Notifications) {
            // Redirects by clicking the notifications navigation item instead of setting up this
            // screen.
            ViewRegistry.performClick(R.id.nav_notification)
            return
        }

        if (arguments != null) {
            // Missing keys become an empty list, an empty channel list and -1.
            val cameras = arguments?.getParcelableArrayList<CameraInfo>("SELECTED_CAMERAS") ?: emptyList()
            val dvrChannels = arguments?.getIntegerArrayList("dvr_channels_display") ?: emptyList<Int>()
            dvrChannel = arguments?.getInt("dvr_channel", -1) ?: -1

            // Both fields are set from the arguments before the displayed cameras are chosen.
            livePreviewViewModel.cameraNumbers = dvrChannels
            livePreviewViewModel.filteredCameras = cameras

            // value != false is also true for null. So the full list and the select menu are used
            // when there are no channels, or when playback is hidden or its state is unknown.
            if (dvrChannels.isEmpty() || livePreviewViewModel.isPlaybackHidden().value != false) {
                showSelectCameraMenu = true
                livePreviewViewModel.cameras = cameras
            } else {
                try {
                    // Maps each channel to the first camera with that number, then orders them
                    // with CameraNumberComparator. For channels [3, 1] and cameras 1–3, the picked
                    // cameras are 3 and 1. If a channel has no camera, camera[0] throws and the
                    // catch falls back to the full list.
                    livePreviewViewModel.cameras = dvrChannels.map {
                        val camera = cameras.filter { camera ->
                            camera.number == it
                        }
                        camera[0]
                    }.sortedWith(CameraNumberComparator())
                    showSelectCameraMenu = false

                } catch (e: Exception) {
                    showSelectCameraMenu = true
                    livePreviewViewModel.cameras = cameras
                }
            }

            val streamMode = arguments?.getSerializable("STREAM_MODE")
            val qualityHd = arguments?.getBoolean("QUALITY_MODE") ?: false
            val audioUnmuted = arguments?.getBoolean("AUDIO_STATUS") ?: false

            // Default playback time: the current calendar after resetToDay(false). It is used when
            // PLAYBACK_TIME is absent.
            val initTimeMillis = Calendar.getInstance().apply { resetToDay(false) }.timeInMillis

            val playbackTime = arguments?.getLong("PLAYBACK_TIME", initTimeMillis) ?: initTimeMillis
            // Defaults to FOUR. A LAYOUT value of another type makes the cast throw.
            val layout = (arguments?.getSerializable("LAYOUT") ?: CFTVStreamLayout.FOUR) as CFTVStreamLayout

            // Only a given starting channel seeds play info. Otherwise the view model keeps
            // whatever it already had.
            if (dvrChannel != -1) {
                val initPlayInfo = StreamPlayInfo().apply {
                    this.calendar = Calendar.getInstance().apply {
                        timeInMillis = playbackTime
                    }
                    // The camera carries only its number, which is all that is known from the
                    // arguments.
                    this.cameraInfo = CameraInfo().apply {
                        this.number = dvrChannel
                    }

                    // The stream mode is set only when the argument exists; otherwise
                    // StreamPlayInfo keeps its default.
                    streamMode?.let {
                        this.streamMode = it as StreamMode
                    }
                    this.videoQuality = if (qualityHd) VideoQuality.HD else VideoQuality.SD
                    this.videoAudio = if (audioUnmuted) VideoAudio.UNMUTE else VideoAudio.MUTE
                }
                Log.d("CFTVMainFragment", "retrieveStarterCamera camera: $dvrChannel streamMode: $streamMode time: ${initPlayInfo.calendar.time}")
                Log.d("CFTVMainFragment", "buttonAudioFlow - retrieveStarterCamera audioLevel = ${initPlayInfo.videoAudio} ")
                livePreviewViewModel.apply {
                    // the camera's cell on its page: its number less one, modulo the cells shown
                    val initialIndex = (dvrChannel - 1) % layout.pair.product()
                    // With a product of 4 and dvrChannel 6, initialIndex is (6 - 1) % 4 = 1; with one
                    // cell it is 0.
                    val pageLayout = PagesLayout(layout.pair, initialIndex)
                    doAction(UpdatePagesLayout(pageLayout))
                    doAction(UpdateVideoLevel(initPlayInfo.videoQuality))
                    doAction(UpdateAudioLevel(initPlayInfo.videoAudio))
                    doAction(UpdatePlayInfo(initPlayInfo))
                    streamMode?.let {
                        doAction(UpdateStreamMode(it as StreamMode))
                    }
                }
                // onCreate runs again with the same arguments when the fragment is recreated.
                // Removing the key makes getInt return -1 then, so play info is not seeded a
                // second time.
                arguments?.remove("dvr_channel")
            }
        }

        arguments?.run {
            // Defaults to 0, which navigateBack treats as no back path.
            backPathId = getInt("backPathId", 0)
            getBoolean("back_to_home", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_cftv_main, container, false)

        // The layout root must be a ConstraintLayout, or this cast throws.
        binding = ConstraintLayoutHolder(view as ConstraintLayout, 0)

        // Tied to the view lifecycle, so the observer stops when the view is destroyed and is
        // added again with the next view.
        dvrViewModel.status.observe(viewLifecycleOwner) {
            when (it) {
                ConnectionIdle -> {
                    Log.d("CFTVMainFragment", "subscribeToStatus -> ConnectionIdle called")
                    hideConnectingState()
                }
                is TryConnectAgain -> {
                    Log.d("CFTVMainFragment", "subscribeToStatus -> TryConnectAgain called")
                    hideConnectingState()
                    livePreviewViewModel.doAction(UpdateAlarmSystemConnectionStatus(AlarmSystemStatus.DISCONNECTED))
                }
                is ConnectingToSoltaVoDialog -> {
                    Log.d("CFTVMainFragment", "subscribeToStatus -> ConnectingToSoltaVoDialog called")
                    showConnectingToSoltaVoDialog(it.msg)
                }
                is SoltaVoConnectError -> {
                    Log.d("CFTVMainFragment", "subscribeToStatus -> SoltaVoConnectError called")
                }
                ConnectPasswordDialog -> {
                    Log.d("CFTVMainFragment", "subscribeToStatus -> ConnectPasswordDialog called")
                }
                is WaitingMessage -> {
                    // Shows or updates the wait dialog with the event's timeout and marks the
                    // alarm system PROGRAMMING.
                    Log.d("CFTVMainFragment", "subscribeToStatus -> WaitingMessage called")
                    showWaitingMessage(it.msg, it.timeOut)
                    livePreviewViewModel.doAction(UpdateAlarmSystemConnectionStatus(AlarmSystemStatus.PROGRAMMING))
                }
                is SoltaVoReconnected -> {
                    // Closes both the wait dialog and the connecting dialog.
                    Log.d("CFTVMainFragment", "subscribeToStatus -> SoltaVoReconnected called")
                    hideConnectingState()
                    hideConnectingDialog()
                }
                InvalidSession -> {
                    // A non-cancelable dialog on the activity's fragment manager, so it outlives
                    // this fragment.
                    Log.d("CFTVMainFragment", "subscribeToStatus -> InvalidSession called")
                    InvalidTokenDialog.Factory.create(
                        requireActivity().supportFragmentManager,
                        requireActivity().getString(R.string.error_session_expired)
                    ).run {
                        isCancelable = false
                        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                        show(requireActivity().supportFragmentManager)
                    }
                }
                is WarningMessage -> {
                    Log.d("CFTVMainFragment", "subscribeToStatus -> WarningMessage called")
                }
                HideWaitDialog -> {
                    Log.d("CFTVMainFragment", "subscribeToStatus -> HideWaitDialog called")
                    hideConnectingState()
                }
                else -> {}
            }
        }

        //subscribe to controller viewModel and set states whenever get broad casts
        previewObserver?.let { observer ->
            DisposableHelper.dispose(observer)
        }
        // This subscription is not tied to the view lifecycle; only the disposal above and the one
        // in onDestroy stop it. Only Error results are acted on.
        previewObserver = livePreviewViewModel.resultSubject.subscribe({
            if (it is Error) {
                val errorCode = it.errorCode
                when {
                    // These two codes show the verification-code alert once; accepting it runs
                    // navigateBack.
                    errorCode == 320021 || errorCode == 400036 -> {
                        if (!isVerificationDialogShowing) {
                            isVerificationDialogShowing = true
                            AlertUtil.createAlertDialog(
                                context = requireContext(),
                                config = AlertUtil.AlertConfig(messageRes = R.string.dvr_error_invalid_verification_code),
                                onAccept = { navigateBack() },
                                onCancel = {
                                    isVerificationDialogShowing = false
                                }
                            )?.show()
                        }
                    }
                    else -> {
                        Log.e("CFTVMainFragment","buttonAudioFlow - subscribeToCamerasLivePreviewViewModel subscribe erroCode = " + errorCode)
                        val message = it.message
                        val retryError: Boolean
                        val forceBack: Boolean

                        // Maps the code to the two flags passed to ShowMessageDialogTask. For
                        // example, 400031 gives retry true and forceBack true, 395402 gives both
                        // false, and an unlisted code gives retry false and forceBack true.
                        when(errorCode){

                            395402, 1153445 -> {
                                retryError = false
                                forceBack = false
                            }

                            390001, 400031, 400034, 400903 -> {
                                retryError = true
                                forceBack = true
                            }

                            else -> {
                                retryError = false
                                forceBack = true
                            }
                        }

                        when{
                            // errorId 98123 takes precedence over the message and the mapped
                            // flags: it always shows the unreachable-service text with the code,
                            // retry false and forceBack true.
                            it.errorId == 98123 -> {
                                val errorMessage = getString(R.string.dvr_error_unreachable_service, errorCode.toString())
                                requireActivity().runOnUiThread(ShowMessageDialogTask(this, errorMessage, false, true))
                            }

                            // Otherwise, a dialog appears only for a non-empty message; an error
                            // with an empty message is only logged.
                            !message.isNullOrEmpty() -> {
                                Log.e("CFTVMainFragment","buttonAudioFlow - else subscribeToCamerasLivePreviewViewModel subscribe erroCode = $message retryError $retryError forceBack $forceBack")
                                requireActivity().runOnUiThread(ShowMessageDialogTask(this, message, retryError, forceBack))
                            }
                        }
                    }
                }
            }
        }, {
            // The error callback only logs. After onError this observer gets no further results.
            Log.d("CFTVMainFragment", "subscribeToCamerasLivePreviewViewModel:$it")
        }) as LambdaObserver<*>

        // binding was assigned a few lines above, so the !! holds here.
        return binding!!.layout
    }

    /**
     * Returns to a screen chosen by destination id. For the tab screens it navigates to home first
     * and then to the tab, so home sits beneath the tab on the stack. The nav_cameras branch
     * leaves the destination field unchanged.
     */
    private fun navigateToDestination(
        destination: Int,
        navController: NavController
    ) {
        when (destination) {
            R.id.nav_cameras -> ViewRegistry.performClick(R.id.nav_cameras)

            R.id.navigation_home -> {
                this.destination = CFTVDestination.CAMERAS
                // counter holds the backPathId saved in onViewCreated, so this clicks the view
                // registered under that id.
                ViewRegistry.performClick(stateViewModel.counter)
            }

            R.id.tabCollectionFragment -> {
                this.destination = CFTVDestination.CAMERAS
                navController.navigate(R.id.nav_home)
                navController.navigate(R.id.action_navigation_home_to_tabCollectionFragment)
            }

            R.id.tabInnerCollectionFragment -> {
                this.destination = CFTVDestination.CAMERAS
                navController.navigate(R.id.nav_home)
                navController.navigate(R.id.action_navigation_home_to_tabCollectionFragment, Bundle().apply {
                    // Flag read by the tab collection screen to open its inner tab.
                    putBoolean("shouldNavigateToTabInnerCollection", true)
                })
            }

            else -> {
                this.destination = CFTVDestination.DEVICES
                // Any unknown id falls back to navigating up, recorded as DEVICES.
                findNavController().navigateUp()
            }
        }
    }

    /**
     * Resets the shared flags before navigating, so the next screen finds playback visible, a
     * first load pending and the association status.
     */
    internal fun navigateBack() {

        livePreviewViewModel.isPlaybackHidden().value = false
        livePreviewViewModel.isFirstLoad().value = true
        MediaHelper.statusFlow.value = CamerasLivePreviewState.DISPLAY_ASSOCIATION

        val navController = findNavController()
        val previousDestination = navController.previousBackStackEntry?.destination
        // popBackStack runs only when backPathId is the notification item. If it finds no
        // notifications entry it returns false, and the later branches decide.
        if (backPathId == R.id.nav_notification && navController.popBackStack(R.id.navigation_notifications, false)) {
            // A notification's cameras: back to the notification history, past the DVR list that opened them
            destination = CFTVDestination.DEVICES
        } else if (previousDestination != null) {
            val id = previousDestination.id
            // A non-zero counter means the screen was not opened from dvrListFragment (see
            // onViewCreated); zero means a plain navigateUp.
            if (stateViewModel.counter != 0) {
                navigateToDestination(id, navController)
            } else {
                destination = CFTVDestination.DEVICES
                findNavController().navigateUp()
            }
        } else if (backPathId != 0) {
            // With no previous entry, backPathId itself is used as the destination id.
            navigateToDestination(backPathId, navController)
        } else {
            destination = CFTVDestination.DEVICES
            findNavController().navigateUp()
        }
    }

    private fun hideConnectingState() {
        // Does nothing when no wait dialog was created.
        ThreadUtils.runOnUiThread {
            waitingDialog?.dismiss()
        }
    }

    private fun hideConnectingDialog() {
        Log.d("CFTVMainFragment", "hideConnectingDialog() called")
        ThreadUtils.runOnUiThread {
            dialog?.dismiss()
            (activity?.supportFragmentManager?.findFragmentByTag("dialog_connecting") as ConnectingDialog?)?.dismissAllowingStateLoss()
        }
    }

    private fun showConnectingToSoltaVoDialog(message: String?) {
        Log.d("CFTVMainFragment", "showConnectingToSoltaVoDialog() called with: message = [$message]")
        // A null message becomes an empty string. A failure to show is caught and only logged.
        val connectingDialog = ConnectingDialog.ConnectingDialogFactory.newInstance(message.orEmpty(), requireActivity().supportFragmentManager, null)
        try {
            connectingDialog.show(requireActivity().supportFragmentManager)
        } catch (e: Exception) {
            Log.e("CFTVMainFragment", "showTryConnectAgain: ", e)
        }
    }

    private fun showWaitingMessage(message: String?, timeout: Long) {
        Log.d("CFTVMainFragment", "showWaitingMessage() called with: message = [$message]")
        // A null message is ignored entirely.
        if (message != null) {
            try {
                val currentDialog = waitingDialog
                // A new dialog is created only when none exists or the old one is no longer added.
                // Otherwise the existing one just gets the new text.
                if (currentDialog == null || !currentDialog.isAdded) {
                    waitingDialog = WaitDialog.newInstance(requireActivity().supportFragmentManager, message)
                    waitingDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    waitingDialog!!.showWithDefaults(requireActivity().supportFragmentManager, timeout = timeout)
                    // Commits the show at once, so the dialog is added before updateMessage and
                    // the next call sees isAdded true.
                    requireActivity().supportFragmentManager.executePendingTransactions()
                }
                Log.d("CFTVMainFragment", "showLoading(message) show()")
                val shownDialog = waitingDialog
                if (shownDialog != null) {
                    shownDialog.updateMessage(message)
                } else {
                    Log.d("CFTVMainFragment", "showLoading() [ waitingDialog is null]")
                }
            } catch (e: Exception) {
                Log.e("CFTVMainFragment", "showLoading: ", e)
            }
        }
    }

    override fun onDestroy() {

        previewObserver?.let { observer ->
            DisposableHelper.dispose(observer)
        }

        // When playback was hidden, clears the channel list in the arguments. A later onCreate
        // with these arguments then shows all cameras with the select menu.
        if (livePreviewViewModel.isPlaybackHidden().value == true) arguments?.putIntegerArrayList(
            "dvr_channels_display", arrayListOf<Int>()
        )
        livePreviewViewModel.isPlaybackHidden().value = false
        super.onDestroy()
        // Back to sensor portrait after leaving; onResume unlocks the orientation while this
        // screen is shown.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        binding = null
    }

    override fun onPause() {
        // Dismisses any alert so it does not outlive the visible screen.
        dialog?.also { dialog: AlertDialog ->
            dialog.dismiss()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Unlocks the orientation only while this screen is in front.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                (requireActivity() as AppCompatActivity).supportActionBar!!.show()
            }
            // Landscape hides the action bar and sets immersive fullscreen flags, and the decor
            // view gets a SystemUiVisibilityListener.
            Configuration.ORIENTATION_LANDSCAPE -> {
                (requireActivity() as AppCompatActivity).supportActionBar!!.hide()
                val decorView = requireActivity().window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                decorView.setOnSystemUiVisibilityChangeListener(
                    SystemUiVisibilityListener(
                        decorView
                    )
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        hideLoading()
    }

    override fun onStop() {
        super.onStop()

        (activity as AppCompatActivity?)!!.supportActionBar!!.run {
            show()
        }

        // Saves state only when play info exists. The destination is the last one navigateBack
        // set, or CAMERAS by default.
        livePreviewViewModel.playInfo?.run {
            val state = CFTVState(
                serialNumber = this.device.serialNumber,
                channel = this.cameraInfo.number,
                playtime = this.calendar.timeInMillis,
                streamMode = this.streamMode,
                isHD = this.videoQuality == VideoQuality.HD,
                isUnMute = this.videoAudio == VideoAudio.UNMUTE,
                layout = this.layout,
                destination = destination
            )
            stateViewModel.saveState(state)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val menuHost: MenuHost = requireActivity() as MenuHost
        // The provider is tied to the view lifecycle and removed with the view. onCreateMenu
        // clears the menu first, so only this menu's items remain.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menu.clear()
                menuInflater.inflate(R.menu.menu_select_camera, menu)
                menu.findItem(R.id.action_menu_select_camera).isVisible = showSelectCameraMenu
            }

            // Returns true for every item, including ones not handled here, so they are treated as
            // consumed.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        navigateBack()
                    }
                    R.id.action_menu_select_camera -> {
                        // Pegr as  cameras selecionadas.
                        val serial = arguments?.getString("dvr_serial")
                        findNavController().navigate(
                            R.id.action_camerasLivePreviewFragment_to_SelectCamerasFragment,
                            Bundle().apply { putString("dvr_serial", serial) }
                        )
                    }
                }
                return true
            }
        }, viewLifecycleOwner)

        // Enabled from the start and registered with the view lifecycle, so back press always goes
        // through navigateBack while the view exists.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateBack()
            }
        }
        requireActivity().onBackPressedDispatcher.apply {
            this.addCallback(viewLifecycleOwner, callback)
        }

        // A null arguments bundle throws here; the serial itself is optional.
        arguments?.let { args ->
            args.getString("dvr_serial")?.let {
                livePreviewViewModel.doAction(UpdateDeviceSerial(it))
            }
            //push the back path to stateViewModel
            val navController = findNavController()

            // Reads the entry just below the top of the back stack. Opened from dvrListFragment,
            // counter becomes 0, so navigateBack just navigates up; opened from elsewhere, counter
            // holds backPathId.
            val previousDestination = navController.currentBackStack.value[navController.currentBackStack.value.lastIndex - 1].destination
            val backStackDestination = navController.previousBackStackEntry?.destination

            if (backStackDestination != null && previousDestination.id != R.id.dvrListFragment) {
                // getInt defaults to 0 when backPathId is absent, which also means a plain
                // navigateUp.
                stateViewModel.counter = args.getInt("backPathId")
            } else stateViewModel.counter = 0
        } ?: throw IllegalStateException("Device serial must be provided in bundle")

        livePreviewViewModel.isPlaybackHidden().observe(viewLifecycleOwner) { isHidden ->
            if (livePreviewViewModel.isPlaybackHidden().value == true) {
                // Only switches the select menu on. invalidateOptionsMenu reruns onCreateMenu so
                // the item appears; a later false does not hide it.
                this@CFTVMainFragment.showSelectCameraMenu = true
                this@CFTVMainFragment.activity?.invalidateOptionsMenu()
            }
        }

    }
}
