/*
 * Shows the partitions of the connected alarm station in a list and answers the list adapter's
 * callbacks for arming, panic, camera, OTA and partition navigation. Events from the shared
 * TabCollectionViewModel and CFTV device loads on each resume drive updateUi, which rebuilds the
 * adapter from the station the view model reloads before each read. A panic command may need
 * location first: onPanicCommand asks for permission or for location to be turned on. It then sets
 * locationDialogVisible, so that the location observer, or a refusal, sends the stored command. An
 * options menu and an in-app review prompt are driven from the same station data.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

import androidx.activity.result.ActivityResultLauncher
import android.Manifest
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.IndexedViewBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.service.MyLocation
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.tabfragment.SoltaVoUpdatedEvent
import br.virtus.jfl.amiot.ui.tabfragment.Cancelled
import br.virtus.jfl.amiot.ui.tabfragment.Dismiss
import br.virtus.jfl.amiot.ui.tabfragment.Idle
import br.virtus.jfl.amiot.ui.tabfragment.Refreshed
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel
import br.virtus.amiot.utils.SoltaVoCommandType
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AlarmSystemCommand
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.PermissionChecker
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.isLocationEnabled
import br.virtus.amiot.utils.requestLocationEnable
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import org.koin.android.ext.android.inject
import programming.SoltaVoSession

/**
 * One instance serves as every adapter listener; updateUi passes it to the adapter constructor and
 * assigns it to each listener field.
 */
class TabPartitionFragment : Fragment(),
    PartitionAdapter.RefreshListener,
    PartitionAdapter.PanicCommandListener,
    PartitionAdapter.AdapterListener, PartitionAdapter.ZonesListener,
    PartitionAdapter.PartitionCommandListener {

    /**
     * Created in onCreateView and dropped in onDestroy; updateUi dereferences it with !!, so it
     * must only run while the view exists.
     */
    private var binding: IndexedViewBinding? = null
    /**
     * Scoped to the activity, so its events and navigation calls are shared with the enclosing tab
     * collection screen.
     */
    private val tabCollectionViewModel: TabCollectionViewModel by activityViewModels()
    private val viewModel by inject<TabPartitionViewModel>()
    /**
     * Taken from the activity in onAttach and cleared in onDetach; it supplies the location
     * LiveData, and observeLocation does nothing while it is null.
     */
    private var stationViewModel: PartitionViewModel? = null
    private val permissionDelegate by lazy {
        PermissionChecker(this)
    }

    /**
     * At most one wait dialog is tracked, because showLoadingDialog always dismisses the previous
     * one before creating a new one.
     */
    private var loadingDialog: WaitDialog? = null

    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the fragment is started.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val granted = permissions.isNotEmpty() && permissions.values.first()
            // On a grant the observer starts, the wait dialog appears and location activation is
            // asked now and again later; the flag lets the next location fix send the panic.
            if (granted) {
                observeLocation()
                showLoadingDialog()
                requestLocationActivation()
                // The retry after 10000 ms returns at once if location was enabled meanwhile, and
                // is skipped when the view is gone.
                view?.postDelayed(
                    { requestLocationActivation() },
                    10000,
                )
                partitionViewModel.locationDialogVisible = true
            } else {
                // When a rationale can still be shown, the denial is recorded and an explanation
                // is shown whose action relaunches the same permission request.
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    partitionViewModel.applicationDataProvider.setLocationDenied()
                    AlertUtil.showMessage(
                        requireContext(),
                        R.string.location_permission_is_necessary,
                        { permissionLauncher.launch(locationPermissions) }
                    )
                } else {
                    // Without a rationale to show, the panic is sent right away with no location.
                    partitionViewModel.sendPanicCommand()
                }
            }
        }

    /**
     * Each non-null fix is stored in the SoltaVoSession singleton before anything is sent; while
     * locationDialogVisible is true, every emission, even a null one, sends the stored panic
     * command.
     */
    private val locationObserver = Observer<Any?> {
        val location = it as MyLocation?
        Log.d(
            "TabPartitionFragment",
            "location: $location isWaiting ${partitionViewModel.locationDialogVisible}"
        )
        val session = SoltaVoSession.getInstance()
        if (location != null) {
            session.location = location
        }
        if (partitionViewModel.locationDialogVisible) {
            partitionViewModel.sendPanicCommand()
        }
    }

    /**
     * Replaced by a fresh adapter on every updateUi call; reading it before the first call throws.
     */
    lateinit var adapter: PartitionAdapter
    /**
     * Both review fields are filled asynchronously by requestAppReview and must be non-null before
     * updateUi launches the review flow.
     */
    private var reviewManager: ReviewManager? = null
    private var reviewInfo: ReviewInfo? = null
    /**
     * Kept from onCreateMenu so that updateUi can toggle the item later; it stays null until the
     * menu has been created.
     */
    private var scheduledTasksMenuItem: MenuItem? = null

    /**
     * Creates a new manager on each call; only a successful request stores its ReviewInfo, so a
     * failed one keeps any earlier value.
     */
    private fun requestAppReview() {
        val manager = ReviewManagerFactory.create(requireContext())
        reviewManager = manager
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewInfo = task.result
            }
        }
    }

    /**
     * Dismissal allows state loss, so it also works after the state was saved; if dismiss throws,
     * the error is swallowed and the field keeps its value.
     */
    private fun dismissLoadingDialog() {
        try {
            loadingDialog?.dismissAllowingStateLoss()
            loadingDialog = null
        } catch (e: Throwable) {
            // Ignore
        }
    }

    /**
     * Exposes the injected view model; every access returns that same instance.
     */
    val partitionViewModel: TabPartitionViewModel
        get() = viewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requested from the activity's store, so every fragment of the activity that asks for it
        // gets this same instance.
        stationViewModel = ViewModelProvider(requireActivity())[PartitionViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.tab_partition_fragment, container, false,
        )
        // Fails fast with the resource name when the inflated layout lacks the recycler view.
        val recyclerView = view.findViewById<RecyclerView>(R.id.list_item_recycler_view)
            ?: throw NullPointerException(
                "Missing required view with ID: ${
                    view.resources.getResourceName(
                        R.id.list_item_recycler_view
                    )
                }"
            )
        // The layout's root must be a ConstraintLayout for this cast; the recycler view stored
        // here is what updateUi reads back as binding.view.
        binding = IndexedViewBinding(1, recyclerView, view as ConstraintLayout)
        return view
    }

    override fun onDestroy() {
        binding = null
        dismissLoadingDialog()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        stationViewModel = null
    }

    /**
     * Resumes a panic flow left for the settings screen or permission dialog. With permission but
     * location off, activation is retried after 200 ms. With location on, the dialog is shown and
     * the next fix sends the panic. Otherwise the panic is sent now.
     */
    override fun onStart() {
        super.onStart()
        if (partitionViewModel.locationDialogVisible) {
            if (permissionDelegate.hasPermission(locationPermissions[0]) && !isLocationEnabled(
                    requireContext(),
                )
            ) {
                view?.postDelayed({ requestLocationActivation() }, 200)
            } else if (isLocationEnabled(requireContext())) {
                showLoadingDialog()
                observeLocation()
            } else {
                partitionViewModel.sendPanicCommand()
            }
        }
        // Observation starts whenever either location permission is held; LiveData accepts the
        // same observer and owner twice without error.
        if (permissionDelegate.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
            permissionDelegate.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            observeLocation()
        }
    }

    /**
     * Each resume reloads the CFTV device, and its callback rebuilds the list; only exceptions
     * thrown synchronously by the call are caught and logged.
     */
    override fun onResume() {
        super.onResume()
        try {
            viewModel.getAlarmSystemCFTVDevice {
                Log.d("TabPartitionFragment", "CFTV device ($it) received on tab partition")
                updateUi()
            }
        } catch (e: Exception) {
            Log.e("TabPartitionFragment", "An error was found in the loadDvr method", e)
        }
    }

    /**
     * Shown on the activity's fragment manager under LOCATION_DIALOG_TAG_KEY, after any previous
     * dialog is dismissed.
     */
    private fun showLoadingDialog() {
        dismissLoadingDialog()
        val message = getString(R.string.hint_please_wait)
        loadingDialog = WaitDialog.WaitDialogFactory
            .getInstanceWithTag(
                message,
                requireActivity().supportFragmentManager,
                false,
                LOCATION_DIALOG_TAG_KEY
            )
            .apply {
                setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
            }
        loadingDialog?.show(
            requireActivity().supportFragmentManager,
            LOCATION_DIALOG_TAG_KEY
        )
    }

    /**
     * Does nothing when location is already on. If the user refuses to enable it, the dialog
     * closes and the panic goes out without location; on acceptance the dialog stays up while the
     * location observer takes over.
     */
    fun requestLocationActivation() {
        if (isLocationEnabled(requireContext())) {
            return
        }
        showLoadingDialog()
        requestLocationEnable(this) { enabled ->
            if (!enabled) {
                dismissLoadingDialog()
                partitionViewModel.sendPanicCommand()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MenuHost).addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_tab_partition, menu)
                    val manageTasksMenuItem = menu.findItem(R.id.action_manage_tasks)
                    scheduledTasksMenuItem = manageTasksMenuItem

                    val manageUsersMenuItem = menu.findItem(R.id.action_manage_users)

                    // soltaVo is reloaded before every read in this file so the latest
                    // connected station is used.
                    partitionViewModel.loadConnectedAlarmSystem()
                    // The users item shows only for cloud models and the tasks item follows the
                    // station's scheduled-task permission; both are hidden when no station is
                    // loaded.
                    partitionViewModel.soltaVo?.let {
                        manageUsersMenuItem.isVisible =
                            SoltaVoHelper.isCloudModel(it.model)
                        scheduledTasksMenuItem?.setVisible(it.hasScheduledTaskPermission)
                    } ?: run {
                        manageUsersMenuItem.isVisible = false
                        scheduledTasksMenuItem?.isVisible = false
                    }
                }

                override fun onPrepareMenu(menu: Menu) {
                    Log.d("TabPartitionFragment", "onPrepareMenu")
                }

                override fun onMenuItemSelected(
                    menuItem: MenuItem
                ): Boolean {

                    // Returning false leaves the selection unconsumed, so other menu handlers
                    // still see it.
                    when (menuItem.itemId) {
                        R.id.action_manage_tasks -> {
                            findNavController()
                                .navigate(
                                    R.id.action_tabCollectionFragment_to_taskListFragment,
                                    null,
                                    null
                                )
                        }

                        R.id.action_manage_users -> {
                            partitionViewModel.loadConnectedAlarmSystem()
                            val userProfile = partitionViewModel.soltaVo?.userProfile

                            // Nothing happens without a user profile; the master user opens the
                            // users list, and any other user opens the edit screen for a user.
                            userProfile?.let { userRole ->
                                if (userRole.user == Entities.MASTER_USER) {
                                    tabCollectionViewModel.navigateToSoltaVoUsersFragment()
                                } else {
                                    tabCollectionViewModel.navigateToEditSoltaVoUserFragment()
                                }
                            }
                        }
                    }
                    return false
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )

        // Starts fetching ReviewInfo early, so it is likely ready when updateUi schedules the
        // review two seconds later.
        requestAppReview()

        val statusLiveData = partitionViewModel.stateLiveData
        // An arm state is only logged; a disarm state closes the wait dialog and then asks the
        // view model to clear the status.
        statusLiveData.observe(viewLifecycleOwner) { status ->
            when (status) {
                is ArmPartitionState -> {
                    Log.d("TabPartitionFragment", "Status: Idle")
                }

                is DisarmPartitionState -> {
                    dismissLoadingDialog()
                    partitionViewModel.clearStatus()
                }
            }
        }
        tabCollectionViewModel
            .events
            .observe(viewLifecycleOwner) {
                // Only Refreshed and Dismiss rebuild the list, and the other known events are only
                // logged; any other event type throws.
                when (it) {
                    is SoltaVoUpdatedEvent -> handleUpdatingProgrammingEvent()
                    is Idle -> handleConnectedEvent()
                    is Cancelled -> handleDisconnectedEvent()
                    is Refreshed -> handleProgrammingUpdateEvent()
                    is Dismiss -> handleStatusUpdatedEvent()
                    else -> throw Exception("Unsupported alarm station event received: $it")
                }
            }
        requestAppReview()
    }

    /**
     * Bound to the view lifecycle, so updates stop when the view is destroyed; it is a no-op
     * before onAttach or after onDetach.
     */
    private fun observeLocation() {
        stationViewModel?.location?.observe(viewLifecycleOwner, locationObserver)
    }

    private fun handleProgrammingUpdateEvent() {
        Log.d("TabPartitionFragment", "handleProgrammingUpdateEvent")
        updateUi()
    }

    private fun handleConnectedEvent() {
        Log.d("TabPartitionFragment", "handleConnectedEvent")
    }

    private fun handleStatusUpdatedEvent() {
        Log.d("TabPartitionFragment", "handleStatusUpdatedEvent")
        updateUi()
    }

    private fun handleDisconnectedEvent() {
        Log.d("TabPartitionFragment", "handleDisconnectedEvent")
    }

    private fun handleUpdatingProgrammingEvent() {
        Log.d("TabPartitionFragment", "handleUpdatingProgrammingEvent")
    }

    /**
     * Opens the DVR list in live mode with the station's associated device serials. When an IP
     * camera is associated, one display channel per serial is added, e.g. three serials give
     * channels [0, 1, 2]. Navigation pops back to navigation_home, saving its state, with single
     * top.
     */
    override fun onRefreshRequested() {
        partitionViewModel.loadConnectedAlarmSystem()
        val cameras = partitionViewModel.soltaVo?.getAssociatedVideoDevices()
        val bundle = Bundle().apply {
            partitionViewModel.loadConnectedAlarmSystem()
            putSerializable("dvr_type", partitionViewModel.soltaVo?.dvrAssociationType)
            putStringArrayList("dvr_serials", cameras)
            putInt("backPathId", R.id.nav_home)
            putSerializable("STREAM_MODE", StreamMode.LIVE)
            cameras?.let { deviceList ->
                partitionViewModel.loadConnectedAlarmSystem()
                if (partitionViewModel.soltaVo?.hasCameraIpAssociated() == true) {
                    putIntegerArrayList(
                        "dvr_channels_display", ArrayList<Int>(
                            deviceList.indices.toList()
                        )
                    )
                }
            }
        }
        findNavController().navigate(
            R.id.action_tabCollectionFragment_to_dvrListFragment,
            bundle,
            navOptions {
                popUpTo(R.id.navigation_home) {
                    saveState = true
                }
                launchSingleTop = true
            }
        )
    }

    /**
     * The command is stored first, because every later sendPanicCommand, including those in
     * permission and location callbacks, sends the stored one.
     */
    override fun onPanicCommand(command: AlarmSystemCommand.Panic) {
        val locationPermissionGranted = permissionDelegate.hasPermission(locationPermissions[0])
        partitionViewModel.panicCommand = command

        // With permission granted and location on, the panic goes out at once, since the observer
        // already keeps the session location current.
        if (locationPermissionGranted && isLocationEnabled(requireContext())) {
            partitionViewModel.sendPanicCommand()
        } else {
            // STOP never waits for location and is sent at once.
            if (command != AlarmSystemCommand.Panic.STOP) {
                if (!locationPermissionGranted) {
                    // Permission is requested when a rationale applies or the user has never
                    // denied it; after a permanent denial the panic is sent without location.
                    if (shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) || !partitionViewModel.applicationDataProvider.isLocationDeniedOnce
                    ) {
                        partitionViewModel.locationDialogVisible = true
                        permissionLauncher.launch(locationPermissions)
                    } else {
                        partitionViewModel.sendPanicCommand()
                    }
                } else {
                    requestLocationActivation()
                }
            } else {
                partitionViewModel.sendPanicCommand()
            }
        }
    }

    /**
     * Saves the chosen position as the last partition and opens the inner tab with it as
     * PARTITION_ID.
     */
    override fun onPositionChanged(position: Int) {
        val bundle = Bundle()
        bundle.putInt("PARTITION_ID", position)
        AccountUtils.saveLastPartitionId(position, requireContext())

        findNavController().navigate(
            R.id.action_tabCollectionFragment_to_tabInnerCollectionFragment,
            bundle,
        )
    }

    /**
     * Rebuilds the adapter, items and menu visibility from the freshly loaded station.
     */
    private fun updateUi() {
        Log.d("TabPartitionFragment", "onUpdateUI called")

        val view = binding!!
        // The new layout manager takes over the old one's saved state, so the scroll position
        // survives swapping adapters.
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        val newAdapter = PartitionAdapter(requireContext(), this).apply {
            refreshListener = this@TabPartitionFragment
            panicCommandListener = this@TabPartitionFragment
            zonesListener = this@TabPartitionFragment
            partitionCommandListener = this@TabPartitionFragment
        }
        adapter = newAdapter

        val list = view.view as RecyclerView
        try {
            if (list.layoutManager != null) {
                layoutManager.onRestoreInstanceState(list.layoutManager!!.onSaveInstanceState())
            }
        } catch (e: Exception) {
            Log.i("TabPartitionFragment", "Error on restore state of list " + e.message)
        }

        (binding!!.view as RecyclerView).layoutManager = layoutManager
        (binding!!.view as RecyclerView).adapter = adapter
        // Invalidating the menu reruns onCreateMenu, so the menu items reflect the current
        // station.
        ThreadUtils.runOnUiThread { requireActivity().invalidateMenu() }
        partitionViewModel.loadConnectedAlarmSystem()

        // Collects the partitions that the current user may see as enabled.
        val partitionList = mutableListOf<Partition>()

        partitionViewModel.apply {
            loadConnectedAlarmSystem()
            soltaVo?.let { soltaVo ->
                try {
                    val userProfile = soltaVo.userProfile
                    val alarmSystems = soltaVo.partitions

                    adapter.userProfile = userProfile!!
                    alarmSystems?.let { partitions ->
                        partitions.forEach {
                            val hasPermissionToArmPartition =
                                userProfile!!.containsPermissionToArmPartition(it)
                            // An inactive partition is never listed. An active one is listed if
                            // the user may arm it or if the station model is not an active model,
                            // e.g. active without permission on an active model gives false.
                            val isEnabled = it.isActive &&
                                    (hasPermissionToArmPartition ||
                                            !SoltaVoHelper.isActiveModel(getStationModel()))

                            if (isEnabled) {
                                partitionList.add(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("TabPartitionFragment", "An error was found in the getPartition method", e)
                }
            }
        }

        partitionViewModel.run {
            loadConnectedAlarmSystem()
            soltaVo?.let { soltaVo ->
                val userProfile = soltaVo.userProfile
                // The panic entry needs a compatible version and a visible panic, and OTA needs a
                // supported version and a visible OTA. Items are ordered OTA, then the partitions,
                // then the panic.
                val isExtraCommand = SoltaVoHelper.isVersionCompatible(soltaVo) &&
                        soltaVo.panic!!.isVisible()
                val panic = if (isExtraCommand) soltaVo.panic else null
                val ota =
                    if (SoltaVoHelper.isVersionSupported(soltaVo) && soltaVo.ota!!.isVisible()) soltaVo.ota else null

                adapter.userProfile = userProfile!!
                val items = adapter.items
                items.clear()
                ota?.let {
                    items.add(it)
                    // A mandatory update is shown alone and the list is left without a refresh
                    if (it.isMandatory()) return@run
                }
                items.addAll(partitionList)
                panic?.let {
                    items.add(it)
                }
                // A full refresh, because the whole item list was replaced.
                adapter.notifyDataSetChanged()
            }
        }

        // Repeats the menu rule from onCreateMenu; with no station loaded, the item's visibility
        // is left unchanged.
        partitionViewModel.run {
            loadConnectedAlarmSystem()
            soltaVo?.let { soltaVo ->
                if (soltaVo.hasScheduledTaskPermission) {
                    scheduledTasksMenuItem?.isVisible = true
                } else {
                    scheduledTasksMenuItem?.isVisible = false
                }
            }
        }

        // The review flow launches two seconds later, only if the fragment is still attached and
        // both review fields were filled.
        if (partitionViewModel.shouldShowReviewDialog()) {
            list.postDelayed({
                Log.d("TabPartitionFragment", "startReviewFlow() called")
                val hostActivity = activity ?: return@postDelayed
                if (reviewInfo != null && reviewManager != null) {
                    reviewManager!!.launchReviewFlow(hostActivity, reviewInfo!!)
                }
            }, 2000)
        }
    }

    /**
     * Flags a pending review after each command is sent.
     */
    override fun onPartitionCommand(partition: Partition, command: SoltaVoCommandType) {
        partitionViewModel.sendSoltaVoCommand(partition, command)
        partitionViewModel.reviewPending = true
    }

    /**
     * True only when the first associated video device is a non-blank string; a station with no
     * devices or no station gives false.
     */
    override fun isStationReady(): Boolean {
        partitionViewModel.loadConnectedAlarmSystem()
        val firstDevice = partitionViewModel.soltaVo?.getAssociatedVideoDevices()?.firstOrNull()
        return firstDevice != null && !firstDevice.isBlank()
    }

    /**
     * Asks for confirmation with the OTA warning; the update command is sent only on the positive
     * button.
     */
    override fun onZonesRequested() {
        val config = AlertUtil.AlertConfig(
            message = R.string.ota_warning_dialog,
            positiveButton = R.string.dialog_ok,
            negativeButton = R.string.dialog_cancel,
        )
        AlertUtil.showConfirm(
            context = requireContext(),
            config = config,
            onPositive = {
                partitionViewModel.sendOtaUpdateCommand()
            },
            onNegative = {}
        )
    }

    /**
     * Does not reload the station; it returns the model from the last loaded soltaVo, or null when
     * none is loaded.
     */
    override fun getStationModel(): SoltaVoModel? {
        return partitionViewModel.soltaVo?.model
    }

    companion object {
        private const val LOCATION_DIALOG_TAG_KEY = "location_dialog_tag_key"

        /**
         * The fine permission comes first, because the permission checks in onStart and
         * onPanicCommand read locationPermissions[0].
         */
        val locationPermissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
