/*
 * Shows the zones of the current station in a RecyclerView and keeps that list, its camera
 * associations and its menu in step with the station session. The fragment reads and writes shared
 * state in three view models: zone data in ZoneListViewModel, navigation events in
 * TabInnerCollectionViewModel, and devices and associations in AssociationViewModel, scoped to the
 * current back stack entry. When the view is created, it copies devices and the station from the
 * association model into the zone model, builds a ZoneAdapter with listeners for zone inhibition
 * and camera selection, and then observes both parent state streams. Inhibiting a zone sends a
 * packed command through SoltaVoSession. Dismiss and Refreshed events close the wait dialog,
 * reload the list and may send the user home.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.zone

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.databinding.TabZoneFragmentBinding
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.domain.ZoneStatus
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.tabfragment.AssociationViewModel
import br.virtus.jfl.amiot.ui.tabfragment.Dismiss
import br.virtus.jfl.amiot.ui.tabfragment.ErrorState
import br.virtus.jfl.amiot.ui.tabfragment.Initial
import br.virtus.jfl.amiot.ui.tabfragment.LoadingState
import br.virtus.jfl.amiot.ui.tabfragment.Ready
import br.virtus.jfl.amiot.ui.tabfragment.Refreshed
import br.virtus.jfl.amiot.ui.tabfragment.Success
import br.virtus.jfl.amiot.ui.tabfragment.TabEvent
import br.virtus.jfl.amiot.ui.tabfragment.ViewState
import br.virtus.jfl.amiot.ui.tabfragmentinner.TabInnerCollectionViewModel
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showError
import br.virtus.amiot.utils.showLoading3
import br.virtus.amiot.utils.tryIoBlock
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import programming.SoltaVoSession

/**
 * Acts as the adapter's click target, so a tapped zone opens the device screen with its id.
 */
class TabZoneFragment : Fragment(), ZoneAdapter.ZoneClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! use needs a live
     * view.
     */
    private var binding: TabZoneFragmentBinding? = null
    private val parentViewModel: TabInnerCollectionViewModel by activityViewModels()
    private val zoneViewModel: ZoneListViewModel by activityViewModels()
    /**
     * The owner lambda runs on first access and throws if the nav controller has no current back
     * stack entry.
     */
    private val parentAssociationViewModel :  AssociationViewModel by sharedViewModel(owner = { findNavController().currentBackStackEntry!! })
    private var adapter: ZoneAdapter? = null
    /**
     * onCameraSelected clears this, so the next onViewCreated skips the association refresh once;
     * onViewCreated then sets it back to true right after the check.
     */
    private var firstLoad :Boolean = true ;

    override fun onZoneClicked(zoneId: Int) {
        val args = Bundle()
        // The destination fragment reads the zone under the key "ZONE_ID".
        args.putInt("ZONE_ID", zoneId) // ID da zona a ser passada para o fragmento de destino

        findNavController().navigate(R.id.action_tabInnerCollectionFragment_to_deviceFragment, args)
    }

    companion object {
        /**
         * Kept in the companion, so every instance shares it and it outlives any single view;
         * while it is null, saveCurrentZone does nothing and onViewCreated sets partitionId to
         * null.
         */
        var zoneId: Int? = null
        /**
         * Saves the current zone and leaves edit mode first, then reloads zones only if the
         * session is connected, then closes any dialog tagged "waiting_fragment".
         * dismissAllowingStateLoss still works after state is saved, and errors such as a detached
         * fragment are only logged.
         */
        fun hideWaitDialog(fragment: TabZoneFragment) {
            fragment.saveCurrentZone()
            if (fragment.zoneViewModel.editMode) {
                fragment.zoneViewModel.editMode = false
            }

            if (SoltaVoSession.getInstance().isConnected) {
                fragment.refreshZones()
            }
            try {
                val fm = fragment.requireActivity().supportFragmentManager
                val waitingDialog = fm.findFragmentByTag("waiting_fragment") as WaitDialog?
                waitingDialog?.dismissAllowingStateLoss()
            } catch (e: Exception) {
                Log.e("TabZoneFragment", "hideWaitDialog: ", e)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.tab_zone_fragment, container, false)
        binding = TabZoneFragmentBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        when {
            // Navigation home is requested, but the rest of onResume still runs.
            SoltaVoSession.getInstance().getCurrentStation() == null -> {
                Log.d(
                    "TabZoneFragment",
                    "navigateToHomeFragment"
                ); parentViewModel.navigateToHomeFragment()
            }
        }
        // Checked states are copied only when the counts match, so a list that grew or shrank is
        // left for refreshZones to rebuild.
        if (adapter != null && adapter!!.zones.size == zoneViewModel.zones.size
        ) {
            adapter?.updateCheckedList(zoneViewModel.zones)
        }

        // Decides whether to reload DVR devices. Example: devices present with the first not a DVR
        // gives isNotDvr true and loads directly. With devices null, or with a first device whose
        // camera list is empty, it loads only when the station has a non-empty serial number.
        val devices = zoneViewModel.devices
        val isNotDvr = devices != null && devices.firstOrNull()?.isDVR == false
        var loadDevices = isNotDvr
        if (!isNotDvr && (zoneViewModel.devices == null || zoneViewModel.devices?.firstOrNull()?.cameras?.isEmpty() == true)) {
            val station = zoneViewModel.soltaVo
            when {
                station?.getSerialNumber()?.isNotEmpty() == true -> loadDevices = true
            }
        }
        if (loadDevices) {
            // The same list goes into both view models, so the menu and the adapter see the same
            // devices.
            val newDevices = parentAssociationViewModel.loadDvrDevices()
            parentAssociationViewModel.devices = newDevices
            zoneViewModel.devices = newDevices
            when {
                // Rebuilds the menu so the edit item's visibility is re-evaluated against the new
                // devices.
                zoneViewModel.devices != null -> requireActivity().invalidateOptionsMenu()
            }
            if (isNotDvr) {
                // For non-DVR devices, the device names become the adapter's selected cameras.
                val serials = newDevices?.map { it.name }
                if (serials != null) {
                    adapter?.selectedCameras = serials
                }
            }
        }
    }

    /**
     * Rebuilds the adapter's list from the visible zones and does nothing if the adapter is not
     * built yet, leaving the progress bar visible. It dereferences binding, so it must run while
     * the view exists.
     */
    private fun refreshZones() {
        binding!!.progress.visibility = View.VISIBLE
        val mSoltaVo = zoneViewModel.soltaVo
        val mUserProfile = mSoltaVo?.userProfile
        if (adapter != null) {
            adapter!!.clearCollection()
            adapter!!.userProfile = mUserProfile
            adapter!!.soltaVo = zoneViewModel.soltaVo
            adapter!!.addZones(zoneViewModel.getVisibleZones())
            // Disabled zones lose their camera entry: a zone with code number 3 removes key
            // "zone_3" from cameraMap.
            val ztoRemove =
                zoneViewModel.getVisibleZones().filter { it.status == ZoneStatus.DISABLED }
            ztoRemove.forEach{ zone ->
                val deviceId = "zone_${zone.code!!.number}"
                adapter!!.cameraMap.remove(deviceId)
            }
            binding!!.rvZones.invalidate()
            binding!!.progress.visibility = View.INVISIBLE
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Copies the shared zoneId into the zone model and persists it as the last active zone.
     */
    fun saveCurrentZone() {
        zoneId?.let {
            zoneViewModel.partitionId = it
            AccountUtils.saveLastZoneActive(AMApplication.getAppContext(), it)
            zoneViewModel.soltaVo?.getPartitionById(it)
        }
    }

    /**
     * onStart follows onViewCreated, so the adapter created there may already be present to
     * refresh.
     */
    override fun onStart() {
        super.onStart()
        saveCurrentZone()
        refreshZones()
    }

    /**
     * Wires the parent event streams, seeds the zone model from the association model, builds the
     * adapter and registers the menu, in that order.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        Log.d("TabZoneFragment", "implement setupParentViewModelListener")
        parentViewModel.uiState.observe(
            viewLifecycleOwner,
            Observer { state: TabEvent ->
                Log.d("TabZoneFragment", "implement Status When")
                when (state) {
                    // After closing the wait dialog, the user is sent home when the current
                    // partition is found, a profile exists, the profile may not arm that
                    // partition, and the station is not a Vulcan station.
                    Dismiss -> {
                        hideWaitDialog(this)
                        val idZone: Partition? = if (zoneId != null) parentAssociationViewModel.soltaVo
                            ?.getPartitionById(zoneId!!) else null
                        if (idZone != null) {
                            val profile = zoneViewModel.soltaVo?.userProfile
                            if (profile != null && !profile.containsPermissionToArmPartition(idZone)
                                && !SoltaVoHelper.isVulcanStation(zoneViewModel.soltaVo)
                            ) {
                                Log.d(
                                    "TabZoneFragment",
                                    "navigateToHomeFragment"
                                ); parentViewModel.navigateToHomeFragment()
                            }
                        }
                    }

                    Refreshed -> {
                        hideWaitDialog(this)
                        // all() is true on an empty list, so an adapter with no zones also sends
                        // the user home; a null adapter gives false.
                        val allDisabled =
                            (adapter?.zones?.all { zones -> zones.status == ZoneStatus.DISABLED }
                                ?: false)
                        if (allDisabled) {
                            Log.d("TabZoneFragment", "navigateToHomeFragment")
                            parentViewModel.navigateToHomeFragment()
                        }
                    }

                    else -> {
                        Log.d("TabZoneFragment", state.toString())
                    }
                }
            })
        // Normally resets the refreshing flag and reloads associations; this is skipped only when
        // returning from camera selection.
        if(firstLoad) {
            parentAssociationViewModel?.isRefreshing = false
            parentAssociationViewModel?.refreshEntityCameraAssociations()
        }
        firstLoad = true
        zoneViewModel.partitionId = zoneId
        val devs = parentAssociationViewModel?.devices
        val alarmdata = parentAssociationViewModel
        zoneViewModel.devices = devs
        zoneViewModel.soltaVo = alarmdata.soltaVo
        binding!!.progress.visibility = View.VISIBLE

        // The adapter gets the association map, or an empty map if none is loaded yet, with
        // zone-change and camera-selection listeners and this fragment as click listener.
        tryIoBlock {
            val cameras = parentAssociationViewModel.getCameras(context)
            adapter = ZoneAdapter(parentAssociationViewModel.entityCameraAssociations ?: LinkedHashMap(),
                object : ZoneAdapter.ZoneChangeListener {

                    // Entering edit mode, it sends the inhibit command for the partition with only
                    // the zones whose inhibited flag is set.
                    override fun onZoneChanged() {
                        zoneViewModel.editMode = true
                        // Index i of inhibitedStates matches index i of zones.
                        val updatedList = adapter!!.inhibitedStates.toList()
                        val soltaVoSession = SoltaVoSession.getInstance()
                        var mPartition: Partition? = null
                        // A failed partition lookup is swallowed, leaving mPartition null, and the
                        // command is still packed with it.
                        try {
                            val idZone = zoneViewModel.partitionId
                            if (idZone != null) {
                                mPartition =
                                    SoltaVoSession.getInstance().getSoltaVo().getPartitionById(idZone)
                            }
                        } catch (e: Exception) {
                        }
                        try {
                            // Both a missing connection and a missing status command are reported
                            // as connection lost with the same message.
                            if (soltaVoSession.isConnected) {
                                soltaVoSession.notifySending()
                                val statusCommand = soltaVoSession.statusCommand
                                if (statusCommand != null) {
                                    SoltaVoSession.sendBytes(
                                        statusCommand.packInhibitZones(
                                            mPartition,
                                            adapter!!.zones.filterIndexed { i, _ -> updatedList[i] }
                                        )
                                    )
                                } else {
                                    soltaVoSession.connectionLost(
                                        SoltaVoSession.getContext().resources.getString(R.string.connection_lost_with_central)
                                    )
                                }
                            } else {
                                soltaVoSession.connectionLost(
                                    SoltaVoSession.getContext().resources.getString(R.string.connection_lost_with_central)
                                )
                            }
                        } catch (e: Exception) {
                            Log.e("GeneralError", e.message, e)
                            // Any failure while packing or sending is logged and reported as a
                            // lost connection with its message.
                            soltaVoSession?.connectionLost(e.message)
                        }
                    }
                },
                //onCameraSelected
                object : ZoneAdapter.CameraSelectionListener {
                    // Marks the association model as refreshing and clears firstLoad. When the
                    // view is recreated on return, the adapter starts in edit mode because
                    // editMode is read from isRefreshing.
                    override fun onCameraSelected(position: Int, device: String) {
                        (parentAssociationViewModel)?.isRefreshing = true
                        firstLoad = false

                        val bundle = Bundle().apply {
                            putString("entity_name", device)
                            putInt("entity_index", position)
                            // The same entity type value is passed to updateSoltaVo when edit
                            // mode ends.
                            putInt("entity_type", 8754888)

                            // Passes a copy of the current selection, or an empty list when none
                            // is set; if the adapter is null, null is passed.
                            val selectedCameras = (adapter)
                                ?.let { ArrayList(it.selectedCameras ?: emptyList()) }
                            putStringArrayList("avaliable_cameras",  selectedCameras)
                        }

                        findNavController().navigate(
                            R.id.action_tabInnerCollectionFragment_to_associateCamerasFragment,
                            bundle
                        )
                    }
                },
                this
                ).apply {
                selectedCameras = cameras
                // Edit mode survives the trip to the camera screen through isRefreshing.
                editMode = parentAssociationViewModel.isRefreshing
                soltaVo = zoneViewModel.soltaVo
                addZones(zoneViewModel.getVisibleZones().toMutableList())
                // Opens the DVR list in live mode with the chosen serials and channels, and sets
                // the home destination as the back target.
                selectionCallback = { dvrSerials: List<String>, channels: List<Int> ->
                    val station = zoneViewModel.soltaVo
                    val argsDvr = Bundle().apply {
                        putSerializable("dvr_type", station?.dvrAssociationType)
                        putStringArrayList("dvr_serials", ArrayList(dvrSerials))
                        putSerializable("STREAM_MODE", StreamMode.LIVE)
                        putInt("backPathId", R.id.nav_home)
                        putIntegerArrayList("dvr_channels_display", ArrayList(channels))
                    }

                    val navOptions = navOptions {
                        popUpTo(R.id.navigation_home) {
                            saveState = true
                        }
                        launchSingleTop = true
                    }

                    findNavController().navigate(
                        R.id.action_tabInnerCollectionFragment_to_dvrListFragment,
                        argsDvr,
                        navOptions
                    )
                }
            }
        }

        // LinearLayout com um vertical
        val mLayoutManager = LinearLayoutManager(context)
        binding!!.rvZones.layoutManager = mLayoutManager
        binding!!.rvZones.adapter = adapter
        val itemDecoration = DividerItemDecoration(context, RecyclerView.VERTICAL)
        binding!!.rvZones.addItemDecoration(itemDecoration)
        // The progress bar shown earlier is hidden once the list is wired.
        binding!!.progress.visibility = View.INVISIBLE

        // Maps association states to UI: loading overlay, association reload, session-expired
        // dialog, hide loading, or error.
        parentAssociationViewModel.state.observe(viewLifecycleOwner, Observer { state: ViewState ->
            when (state) {
                is LoadingState -> {
                    var message: String = state.message
                    // An empty loading message falls back to the generic saving text.
                    if (message.isEmpty()) {
                        message = getString(R.string.saving_associations)
                    }
                    showLoading3(message)
                }

                is Initial -> {
                    adapter?.apply {
                        // Replaces the adapter's camera map only when the station returns
                        // associations, then redraws in either case.
                        parentAssociationViewModel.soltaVo?.getEntityCameraAssociations()?.let { newMap ->
                            cameraMap = newMap
                        }
                        notifyDataSetChanged()
                    }
                }

                is Ready -> {
                    val activity = requireActivity()
                    val fm = activity.supportFragmentManager
                    // Reuses a dialog already shown under the tag, so a repeated Ready state does
                    // not create a second instance.
                    val invalidTokenDialog =
                        fm.findFragmentByTag("invalid_token_dialog") as InvalidTokenDialog?
                    var dialog: InvalidTokenDialog? = invalidTokenDialog
                    val dialogMessage = context?.getString(R.string.error_session_expired)
                    if (invalidTokenDialog == null) {
                        dialog = InvalidTokenDialog()
                    }
                    dialog?.apply {
                        retainInstance = true
                        // The message is set on the dialog class, not on this instance, so it
                        // applies to whichever dialog is shown next.
                        InvalidTokenDialog.message = dialogMessage
                        // Not cancelable, so the user must act on the expired session.
                        isCancelable = false
                        setStyle(DialogFragment.STYLE_NORMAL,R.style.CustomAlertDialog)
                        show(fm)
                    }
                }

                is Success -> {
                    hideLoading()
                }

                is ErrorState -> {
                    showError(state.message)
                }

                else -> Log.d("TabZoneFragment", state.toString())
            }
        })
        // Fills the list now that the adapter and observers are in place.
        refreshZones()
        // Bound to viewLifecycleOwner at RESUMED, so the menu exists only while the view is
        // resumed and is removed when the view is destroyed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Inflate the menu; this adds items to the action bar if it is present.
                menuInflater.inflate(R.menu.menu_tab_collection, menu)
                val itemEdit = menu.findItem(R.id.action_edit)
                // Edit is shown only when devices are loaded and the adapter has at least one
                // selected camera; the icon shows done in edit mode and edit otherwise.
                val hasCameraSelected =
                    zoneViewModel.devices!=null && (adapter?.selectedCameras?.isNotEmpty() ?: false)
                if (hasCameraSelected && itemEdit!=null ) {
                    if (adapter!!.editMode) {
                        itemEdit.setIcon(R.drawable.ic_done_black_24dp)

                    } else {
                        itemEdit.setIcon(R.drawable.ic_edit)
                    }
                    itemEdit.isVisible = true
                } else {
                    itemEdit.isVisible = false
                }
                val systemManager = menu.findItem(R.id.action_manage_users)
                // User management is visible only for cloud station models.
                systemManager.isVisible =
                    zoneViewModel.soltaVo?.let { SoltaVoHelper.isCloudModel(it.model) } == true
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.action_edit -> {
                        // Toggles edit mode and redraws every row so they switch between display
                        // and edit layouts.
                        adapter!!.editMode = !adapter!!.editMode
                        adapter!!.notifyDataSetChanged()
                        if (adapter!!.editMode) {
                            menuItem.setIcon(R.drawable.ic_done_black_24dp)
                            // Entering edit mode adds the chock zone to the adapter.
                            adapter!!.addChockZone()
                        } else {
                            // Leaving edit mode saves the associations to the station, then clears
                            // the refreshing flag so the next view creation reloads them.
                            parentAssociationViewModel?.soltaVo?.let { ai ->
                                parentAssociationViewModel.updateSoltaVo (
                                8754888,
                                parentAssociationViewModel.entityCameraAssociations,
                                ai)
                            }
                            parentAssociationViewModel?.isRefreshing = false


                            menuItem.setIcon(R.drawable.ic_edit)
                            if (adapter?.soltaVo?.model == SoltaVoModel.ECR_10W_CLOUD) {
                                // For this model, a zone with code ZONE_11 and inhibited status is
                                // removed; the match depends on Zone's equality.
                                val modelToRemove = Zone()
                                modelToRemove.code = Entities.ZONE_11
                                modelToRemove.status = ZoneStatus.INHIBITED
                                adapter?.zones?.remove(modelToRemove)
                            }

                        }

                        // Returning false leaves the item unconsumed, so other menu handlers still
                        // receive it.
                        false
                    }
                    R.id.action_manage_users -> {
                        val profile = zoneViewModel.soltaVo?.userProfile
                        if (profile != null) {
                            // The master user opens the full user list; any other user edits their
                            // own entry.
                            val masterUser = profile.user == Entities.MASTER_USER
                            if (masterUser) parentViewModel.navigateToSoltaVoUsersFragment()
                            else parentViewModel.navigateToEditSoltaVoUserFragment()
                        }
                        false
                    }
                    android.R.id.home -> {
                        // Goes to home first and then to the tab collection, so the back stack is
                        // rebuilt from home; true consumes the event.
                        findNavController().navigate(R.id.nav_home)
                        findNavController().navigate(R.id.action_navigation_home_to_tabCollectionFragment)

                        true
                    }
                    else -> false
                }
            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }
}
