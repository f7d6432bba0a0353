/*
 * Lists the connected alarm system's partitions, and possibly an OTA update item, and handles the
 * adapter's callbacks: panic commands, partition selection, camera navigation and OTA
 * confirmation. Panic commands other than STOP depend on location. The fragment may ask for
 * permission through permissionLauncher, ask the user to turn location on, and show a wait dialog.
 * The location Observer then sends the stored command once a fix arrives while
 * partitionViewModel.locationDialogVisible is set. Because that flag and panicCommand live on
 * partitionViewModel, onStart can pick up a pending flow after a system dialog. updateUI rebuilds
 * the list on resume and on Refreshed or Dismiss events.
 */
package br.virtus.jfl.amiot.ui.tabfragment.alarm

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
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.postDelayed
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ListContainerBinding
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AlarmSystemCommand
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.PermissionChecker
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.checkLocationEnabled
import br.virtus.amiot.utils.isLocationEnable
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.service.MyLocation
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.tabfragment.Cancelled
import br.virtus.jfl.amiot.ui.tabfragment.Dismiss
import br.virtus.jfl.amiot.ui.tabfragment.Idle
import br.virtus.jfl.amiot.ui.tabfragment.Refreshed
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel
import br.virtus.jfl.amiot.ui.tabfragment.partition.ArmPartitionState
import br.virtus.jfl.amiot.ui.tabfragment.partition.DisarmPartitionState
import br.virtus.jfl.amiot.ui.tabfragment.partition.PartitionViewModel
import br.virtus.jfl.amiot.ui.tabfragment.partition.TabPartitionViewModel
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import org.koin.android.ext.android.inject
import programming.SoltaVoSession

/**
 * Implements all four adapter listener interfaces; updateUI passes this fragment to the adapter as
 * each of them.
 */
class TabAlarmFragment : Fragment(), SoltaVoAdapter.AlarmActionListener,
    SoltaVoAdapter.PanicCommandListener, SoltaVoAdapter.AdapterListener,
    SoltaVoAdapter.DetailsListener {

    /**
     * Set in onCreateView and cleared in onDestroy; updateUI dereferences it with !!, so it must
     * only run while the view exists.
     */
    private var binding: ListContainerBinding? = null
    /**
     * Activity-scoped, so it is shared with the other tabs; its events LiveData decides when the
     * list is rebuilt.
     */
    private val collectionViewModel by activityViewModels<TabCollectionViewModel>()
    /**
     * Injected with Koin; holds soltaVo, panicCommand, the review flags and locationDialogVisible,
     * which coordinate the panic flow across callbacks.
     */
    private val partitionViewModel by inject<TabPartitionViewModel>()
    /**
     * Taken from the activity's ViewModelProvider in onAttach and nulled in onDetach;
     * observeLocation does nothing while it is null.
     */
    private var locationViewModel: PartitionViewModel? = null
    private val permissionDelegate by lazy { PermissionChecker(this) }
    /**
     * Both fields are filled by requestReview; the review flow launches only when both are
     * non-null.
     */
    private var reviewManager: ReviewManager? = null
    private var reviewInfo: ReviewInfo? = null
    var adapter: SoltaVoAdapter? = null
    private var progressDialog: WaitDialog? = null
    /**
     * Kept after onCreateMenu so updateUI can change its visibility later; it stays null until the
     * menu has been created.
     */
    private var manageTasksItem: MenuItem? = null

    /**
     * Runs on every location update; a non-null fix goes into the SoltaVoSession singleton before
     * a pending panic command is sent, so the command can use it.
     */
    private val location = Observer<MyLocation> {
        Log.d(
            TAG,
            "location: $it isWaiting ${partitionViewModel.locationDialogVisible}"
        )
        val session = SoltaVoSession.getInstance()
        if (it != null) session.location = it
        with(partitionViewModel) {
            if (locationDialogVisible) {
                sendPanicCommand()
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is started. Only the first entry of the result map decides whether permission
     * counts as granted.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            when {
                (it.isNotEmpty() && it.values.first()) -> {
                    observeLocation()
                    showProgressDialog()
                    requestLocationActivation()
                    // The wait dialog closes after 10 seconds even if no fix arrives. The flag set
                    // below lets the observer and onStart continue the flow.
                    view?.postDelayed(
                        { dismissProgressDialog() },
                        10_000L
                    )
                    partitionViewModel.locationDialogVisible = true
                }
                // Denied, but Android will still show a rationale. The denial is recorded, and the
                // error's action asks for the permission again.
                shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION) -> {
                    partitionViewModel.applicationDataProvider.setLocationDenied()
                    AlertUtil.showError(requireContext(), R.string.location_permission_is_necessary,
                        action = { permissionLauncher.launch(locationPermissions) })
                }
                else -> {
                    // Denied with no rationale to show, so the panic command goes out without
                    // waiting for a location.
                    partitionViewModel.sendPanicCommand()
                }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Activity scope makes this the same PartitionViewModel instance the other fragments of
        // the activity see.
        locationViewModel = ViewModelProvider(requireActivity())[PartitionViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.tab_alarm_fragment, container, false)
        binding = ListContainerBinding.bind(v)
        // The returned root is the binding's layout view, not the inflated view itself.
        return binding!!.layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onPrepareMenu(menu: Menu) {
                Log.d(TAG, "onPrepareMenu")
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_manage_users -> {
                        with(partitionViewModel) {
                            loadConnectedAlarmSystem()
                            // A master user opens the user list; any other profile opens its own
                            // user editor. With no system or profile loaded, the item does
                            // nothing.
                            soltaVo?.userProfile?.let { profile ->
                                if (profile.user == Entities.MASTER_USER) {
                                    collectionViewModel.navigateToSoltaVoUsersFragment()
                                } else collectionViewModel.navigateToEditSoltaVoUserFragment()
                            }
                        }
                    }
                    R.id.action_manage_tasks -> findNavController().navigate(
                        R.id.action_tabCollectionFragment_to_taskListFragment, null, null
                    )
                }
                // Returning false reports the selection as not consumed.
                return false
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_tab_partition, menu)
                manageTasksItem = menu.findItem(R.id.action_manage_tasks)
                val manageUsersItem = menu.findItem(R.id.action_manage_users)
                with(partitionViewModel) {
                    loadConnectedAlarmSystem()
                    // Users item: shown when SoltaVoHelper says the model supports user
                    // management. Tasks item: shown when the scheduled-task permission is set.
                    // With no connected system, both items are hidden.
                    soltaVo?.let {
                        manageUsersItem.setVisible(SoltaVoHelper.supportsUserManagement(it.model))
                        manageTasksItem?.setVisible(it.hasScheduledTaskPermission)
                    } ?: run {
                        manageUsersItem.setVisible(false)
                        manageTasksItem?.setVisible(false)
                    }
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
        // Starts fetching ReviewInfo early, so it can be ready when updateUI may launch the review
        // two seconds later.
        requestReview()
        // Arm only logs. Disarm closes the wait dialog and resets the status so the same state is
        // not handled twice.
        partitionViewModel.stateLiveData.observe(viewLifecycleOwner, Observer {
            if (it == ArmPartitionState) {
                Log.d(TAG, "Status: Idle")
            } else if (it == DisarmPartitionState) {
                dismissProgressDialog()
                partitionViewModel.clearStatus()
            }
        })
        collectionViewModel.run {
            // Only Refreshed and Dismiss rebuild the list; Idle and Cancelled only log.
            events.observe(viewLifecycleOwner, Observer {
                when (it) {
                    Idle -> handleConnectedEvent()
                    Cancelled -> handleDisconnectedEvent()
                    Refreshed -> handleProgrammingUpdateEvent()
                    Dismiss -> handleStatusUpdatedEvent()
                }
            })
        }
        // Each call creates a new ReviewManager, so whichever request finishes last sets
        // reviewInfo.
        requestReview()
    }

    override fun onStart() {
        super.onStart()
        // Picks up a pending location wait, for example after returning from a system dialog. If
        // permission is held but location is off, the prompt is shown again after 200 ms. If
        // location is on, the fragment waits for a fix. Otherwise, with location off and no
        // permission, the command is sent without location.
        with(partitionViewModel) {
            if (locationDialogVisible) {
                if (permissionDelegate.hasPermission(locationPermissions[0]) && !requireContext().isLocationEnable) {
                    view?.postDelayed(200) {
                        requestLocationActivation()
                    }
                } else if (requireContext().isLocationEnable) {
                    showProgressDialog()
                    observeLocation()
                } else sendPanicCommand()
            }
        }
        // Either fine or coarse permission is enough to start listening for locations.
        with(permissionDelegate) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                observeLocation()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // The list is rebuilt in the callback once the CFTV device lookup finishes; only
            // exceptions thrown synchronously by the call reach the catch.
            partitionViewModel.getAlarmSystemCFTVDevice {
                updateUI()
            }
        } catch (e: Exception) {
            Log.e(TAG, "An error was found in the loadDvr method", e)
        }
    }

    override fun onDetach() {
        super.onDetach()
        locationViewModel = null
    }

    override fun onDestroy() {
        // The binding is released before the dialog is closed, so no later updateUI may run after
        // this point.
        binding = null
        dismissProgressDialog()
        super.onDestroy()
    }

    private fun requestReview() {
        // A fresh ReviewManager replaces any earlier one on every call.
        reviewManager = ReviewManagerFactory.create(requireContext())
        val request = reviewManager!!.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) reviewInfo = task.result
        }
    }

    private fun handleConnectedEvent() {
        Log.d(TAG, "handleConnectedEvent")
    }

    private fun handleDisconnectedEvent() {
        Log.d(TAG, "handleDisconnectedEvent")
    }

    private fun handleProgrammingUpdateEvent() {
        Log.d(TAG, "handleProgrammingUpdateEvent")
        updateUI()
    }

    private fun handleStatusUpdatedEvent() {
        Log.d(TAG, "handleStatusUpdatedEvent")
        updateUI()
    }

    private fun dismissProgressDialog() {
        // dismissAllowingStateLoss lets this run after state is saved, and runCatching swallows
        // any other failure. The reference is cleared only if dismissing does not throw.
        runCatching {
            progressDialog?.dismissAllowingStateLoss()
            progressDialog = null
        }
    }

    /**
     * Returns at once if location is already on. Otherwise it shows the wait dialog and asks to
     * turn location on. If the user refuses, the command is sent without location; if they accept,
     * the fix arrives through the location observer.
     */
    fun requestLocationActivation() {
        if (requireContext().isLocationEnable) return
        showProgressDialog()
        checkLocationEnabled {
            if (!it) {
                dismissProgressDialog()
                partitionViewModel.sendPanicCommand()
            }
        }
    }

    private fun showProgressDialog() {
        // Closing any earlier dialog first means only one wait dialog is held and shown at a time.
        dismissProgressDialog()
        val message = getString(R.string.hint_please_wait)
        val tag = "location_dialog_tag_key"
        progressDialog = WaitDialog.WaitDialogFactory.getInstanceWithTag(
            message, requireActivity().supportFragmentManager, false, tag
        )
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the app's custom alert theme.
        progressDialog!!.setStyle(0, R.style.CustomAlertDialog)
        progressDialog?.show(requireActivity().supportFragmentManager, tag)
    }

    private fun observeLocation() {
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed.
        locationViewModel?.location?.observe(viewLifecycleOwner, location)
    }

    /**
     * Creates a new adapter on every call and carries the scroll position over. The old layout
     * manager's saved state is restored into the new manager before the new manager replaces it.
     */
    private fun updateUI() {
        Log.d(TAG, "onUpdateUI called")
        binding!!.run {
            val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = SoltaVoAdapter(requireContext(), this@TabAlarmFragment).apply {
                actionListener = this@TabAlarmFragment
                panicListener = this@TabAlarmFragment
                detailsListener = this@TabAlarmFragment
            }
            recyclerView.run {
                try {
                    // On the first call there is no layout manager yet, so nothing is restored.
                    if (layoutManager != null) {
                        manager.onRestoreInstanceState(layoutManager!!.onSaveInstanceState())
                    }
                } catch (e: Exception) {
                    Log.i(TAG, "Error on restore state of list ${e.message}")
                }
            }
            binding!!.recyclerView.layoutManager = manager
            binding!!.recyclerView.adapter = adapter
            ThreadUtils.runOnUiThread { adapter!!.notifyDataSetChanged() }

            partitionViewModel.loadConnectedAlarmSystem()
            // Collects the partitions to show. Once a system is loaded, userProfile and partitions
            // must be non-null or the !! throws.
            val list = ArrayList<Partition>()
            with(partitionViewModel) {
                loadConnectedAlarmSystem()
                soltaVo?.let {
                    adapter!!.userProfile = it.userProfile!! // Atualiza o perfil do usuário
                    it.partitions!!.forEach { list.add(it) }
                }
            }
            with(partitionViewModel) {
                loadConnectedAlarmSystem()
                soltaVo?.let {
                    // The OTA item is used only when the firmware version is supported and the OTA
                    // reports itself visible. For example, a visible optional OTA with 3
                    // partitions gives 4 items, with the OTA first. A mandatory OTA is added
                    // alone, and the partitions are left out.
                    val ota = if (SoltaVoHelper.isVersionSupported(it) && it.ota!!.isVisible()) it.ota else null
                    adapter!!.userProfile = it.userProfile!! // Atualiza o perfil do usuário
                    // Atualiza a lista de partições no adaptador
                    adapter!!.run {
                        items.clear()
                        if (ota != null) {
                            items.add(ota)
                            if (!ota.isMandatory()) {
                                items.addAll(list)
                                notifyDataSetChanged()
                            }
                        } else {
                            items.addAll(list)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            with(partitionViewModel) {
                loadConnectedAlarmSystem()
                soltaVo?.let {
                    val hasTaskPermission = it.hasScheduledTaskPermission
                    // Keeps the tasks menu item in step with the permission each time the list is
                    // rebuilt.
                    manageTasksItem?.setVisible(hasTaskPermission)
                }
            }
            // Waits 2 seconds, then launches the review only if the fragment is still attached to
            // an activity and ReviewInfo has arrived.
            if (partitionViewModel.shouldShowReviewDialog()) {
                recyclerView.postDelayed(2_000L) {
                    Log.d(TAG, "startReviewFlow() called")
                    val host = activity ?: return@postDelayed
                    if (reviewInfo != null && reviewManager != null) {
                        reviewManager!!.launchReviewFlow(host, reviewInfo!!)
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the first associated video device id is neither null nor blank. For
     * example, ["", "A"] gives false, and a null list gives false.
     */
    override fun isEditable(): Boolean {
        with(partitionViewModel) {
            loadConnectedAlarmSystem()
            soltaVo?.getAssociatedVideoDevices()?.let { devices ->
                return !devices.firstOrNull().isNullOrBlank()
            }
        }
        return false
    }

    override fun onCommand(command: AlarmSystemCommand.Panic) {
        val locationAreGranted = permissionDelegate.hasPermission(locationPermissions[0])
        // The command is stored first, so every later path, including the observer and onStart,
        // sends this same command.
        partitionViewModel.panicCommand = command
        // As on the partition tab, a review is marked pending after every command, whatever its result.
        partitionViewModel.reviewPending = true
        // Permission held and location on means a fix can be obtained, so the command is sent at
        // once.
        if (locationAreGranted && (requireContext().isLocationEnable)) partitionViewModel.sendPanicCommand()
        else {
            // STOP is sent without waiting for location.
            if (command == AlarmSystemCommand.Panic.STOP) {
                partitionViewModel.sendPanicCommand()
            } else {
                if (!locationAreGranted) {
                    // No rationale means the permission was either never requested or permanently
                    // denied. isLocationDeniedOnce tells these apart: after a recorded denial the
                    // command goes out directly; otherwise the permission is requested.
                    if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (partitionViewModel.applicationDataProvider.isLocationDeniedOnce)
                            partitionViewModel.sendPanicCommand()
                        else {
                            partitionViewModel.locationDialogVisible = true
                            permissionLauncher.run { launch(locationPermissions) }
                        }
                    } else {
                        // The rationale case also requests again, with the flag set so the result
                        // handler and onStart continue the flow.
                        partitionViewModel.locationDialogVisible = true
                        permissionLauncher.run {
                            launch(locationPermissions)
                        }
                    }
                } else {
                    // Permission is held but location is off, so only activation is requested.
                    requestLocationActivation()
                }
            }
        }
    }

    override fun onPartitionSelected(partitionId: Int) {
        val bundle = bundleOf("PARTITION_ID" to partitionId)
        // The last partition id is saved before navigating, and the id is passed in the bundle.
        AccountUtils.saveLastPartitionId(partitionId, requireContext())
        findNavController().navigate(R.id.action_tabCollectionFragment_to_tabInnerCollectionFragment, bundle, null)
    }

    override fun getSoltaVo(): SoltaVoModel? {
        with(partitionViewModel) {
            // Unlike the other callbacks, this one does not reload the connected system; it
            // returns the model of whatever soltaVo is currently loaded.
            return soltaVo?.model
        }
    }

    override fun onAction() {
        val devices = with(partitionViewModel) {
            loadConnectedAlarmSystem()
            soltaVo?.getAssociatedVideoDevices()
        }
        val bundle = Bundle().apply {
            // When the system has no video devices, devices is null and the list is stored as
            // null.
            putStringArrayList("dvr_serials", devices)
            putInt("backPathId", R.id.nav_home)
            putSerializable("STREAM_MODE", StreamMode.LIVE)
        }
        if (devices != null) {
            with(partitionViewModel) {
                loadConnectedAlarmSystem()
                if (soltaVo?.hasCameraIpAssociated() == true) {
                    // Channel indices run from 0 to size minus 1; for example, 3 devices give [0,
                    // 1, 2].
                    bundle.putIntegerArrayList("dvr_channels_display", ArrayList((0 until devices.size).toList()))
                }
            }
        }
        findNavController().navigate(
            R.id.action_tabCollectionFragment_to_dvrListFragment, bundle,
            navOptions {
                // Avoids stacking a second DVR list, pops back to navigation_home without removing
                // it, and saves the popped state.
                launchSingleTop = true
                popUpTo(R.id.navigation_home) {
                    inclusive = false
                    saveState = true
                }
            }
        )
    }

    override fun onDetailsRequested() {
        val config = AlertUtil.AlertConfig(
            messageRes = R.string.ota_warning_dialog,
            positiveButtonRes = R.string.dialog_ok,
            negativeButtonRes = R.string.dialog_cancel
        )
        // OK sends the OTA update command; Cancel does nothing.
        AlertUtil.showAlert(requireContext(), config, {
            partitionViewModel.sendOtaUpdateCommand()
        }, {})
    }

    companion object {
        private const val TAG = "TabAlarmFragment"

        /**
         * Order matters: index 0, fine location, is the entry hasPermission checks in onStart and
         * onCommand.
         */
        val locationPermissions = arrayOf(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
