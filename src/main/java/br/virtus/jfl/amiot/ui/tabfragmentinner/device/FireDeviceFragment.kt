/*
 * Shows the devices of one zone in a list and lets the user link cameras to them or open live
 * camera views. onCreateView binds the progress bar and list, and onViewCreated reads the zone
 * from the arguments, builds the adapter from the view models' data and adds an options menu that
 * turns camera selection on and off. reloadDevices refills the adapter from the device list view
 * model and is run again on status and programming updates. The association view model's state
 * drives the loading indicator and the error and expired-session dialogs.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.device

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.FireDeviceStatus
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.tabfragment.AssociationViewModel
import br.virtus.jfl.amiot.ui.tabfragment.ErrorState
import br.virtus.jfl.amiot.ui.tabfragment.LoadingState
import br.virtus.jfl.amiot.ui.tabfragment.Ready
import br.virtus.jfl.amiot.ui.tabfragment.Success
import br.virtus.jfl.amiot.ui.tabfragmentinner.TabInnerCollectionViewModel
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.tryIoBlock
import app.binding.CardMenuWaitBinding
import programming.SoltaVoSession
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FireDeviceFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the loading calls made here reach state that outlives this
     * fragment.
     */
    val collectionViewModel: TabInnerCollectionViewModel by activityViewModels()

    /**
     * Holds the zone id and the zone device list that reloadDevices reads each time it refills the
     * adapter.
     */
    val dataStore: DeviceListViewModel by inject()

    var zoneId: Int? = null
    /**
     * Resolved lazily against whichever back stack entry is current on first access, so its state
     * is shared with screens that resolve the same entry.
     */
    private val parentAssociationViewModel by sharedViewModel<AssociationViewModel>(
        owner = { findNavController().currentBackStackEntry!! },
    )

    /**
     * Stays null until onViewCreated builds it, so callers use safe calls before then.
     */
    var adapter: DeviceAdapter? = null

    /**
     * Set to false only when a camera is picked for a device, so the association refresh is
     * skipped once when the view is created again on return.
     */
    private var initialized = true

    /**
     * Filled in onCreateView and cleared in onDestroy; every access uses !!, so it must not run
     * outside that window.
     */
    private var binding: CardMenuWaitBinding? = null


    override fun onResume() {
        super.onResume()

        // Without a current station, navigation home is requested, but the rest of this method
        // still runs.
        val station = SoltaVoSession.getInstance().currentStation

        if (station == null) {
            Log.d("DeviceFragment", "navigateToHomeFragment")
            collectionViewModel.navigateToHomeFragment()
        }

        // True only when the first zone device exists and its isDVR is false; a null or empty list
        // gives false, because null == false is false.
        val hasCameraDevices = dataStore.zoneDevices?.firstOrNull()?.isDVR == false
        // Example: zoneDevices is null and the serial number is non-empty, so both inner checks
        // fail and DVR devices are loaded; with an empty serial number nothing is loaded.
        var needAssociation = true
        if (!hasCameraDevices) {
            if (dataStore.zoneDevices != null && dataStore.zoneDevices?.firstOrNull()?.cameras?.isEmpty() != true) {
                needAssociation = false
            } else if (dataStore.getSoltaVo()?.getSerialNumber()?.isNotEmpty() != true) {
                needAssociation = false
            }
        }

        if (needAssociation) {
            // The loaded list replaces the devices in both view models so the menu and the adapter
            // see the same data.
            val devices = parentAssociationViewModel.loadDvrDevices()
            parentAssociationViewModel.devices = devices

            dataStore.zoneDevices = devices

            dataStore.getZoneDevices()
            // Rebuilds the menu so the edit action's visibility follows the new device list.
            requireActivity().invalidateOptionsMenu()
            if (hasCameraDevices) {
                val names = devices?.map { it.name }
                if (names != null) {
                    adapter?.cameraNames = names
                }
            }
        }
    }

    /**
     * reloadDevices touches views, so it is posted to the UI thread in case the update arrives on
     * another thread.
     */
    override fun onStatusUpdated() {
        super.onStatusUpdated()
        ThreadUtils.runOnUiThread { reloadDevices() }
    }

    override fun onProgrammingUpdated() {
        super.onProgrammingUpdated()
        ThreadUtils.runOnUiThread { reloadDevices() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // On return from camera association this is skipped, so isRefreshing stays true and the
        // new adapter starts in selection mode.
        if (initialized) {

            parentAssociationViewModel.apply {
                isRefreshing = false
                refreshEntityCameraAssociations()
            }
        }
        initialized = true


        arguments?.getBoolean(ADAPTER_IS_EDIT)
        zoneId = arguments?.getInt(ZONE_ID)
        // The zone id goes to the device list view model, whose zone device list reloadDevices
        // reads.
        dataStore.zoneId = zoneId
        val station = SoltaVoSession.getInstance().getSoltaVo()
        if (station != null) {
            // The action bar title stays unchanged when no station is in the session.
            val zone = zoneId?.let { station.getZoneById(it) }
            val title = zone?.name
            (requireActivity() as AppCompatActivity).supportActionBar?.title = title
        }

        parentAssociationViewModel.state.observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                is LoadingState -> {
                    var message = viewState.message
                    // An empty loading message falls back to the saving-associations text.
                    if (message.isEmpty()) {
                        message = getString(R.string.saving_associations)
                    }
                    collectionViewModel.handleLoading(message)
                }

                is Success -> collectionViewModel.handleHideLoading()
                is ErrorState -> {
                    try {
                        val message = viewState.message
                        val fm = requireActivity().supportFragmentManager
                        // An error dialog already shown under this tag is reused, so a second
                        // error updates its message instead of stacking another dialog.
                        var dialog: CustomErrorDialog? = fm.findFragmentByTag("custom_error_dialog") as CustomErrorDialog?
                        if (dialog == null) {
                            dialog = CustomErrorDialog()
                        }
                        dialog.retainInstance = true
                        dialog.message = message
                        dialog.listener = null
                        // show runs only when the dialog is not yet added, which is the case for a
                        // newly created dialog.
                        if (!dialog.isAdded) {
                            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                            dialog.isCancelable = false
                            dialog.show(requireActivity().supportFragmentManager)
                        }
                    } catch (e: Exception) {
                        Log.e("DeviceFragment", "onShowError: ", e)
                    }
                }
                is Ready -> {
                    val fm = requireActivity().supportFragmentManager
                    val tag = "invalid_token_dialog"
                    // The expired-session dialog gets its text through a message set on the class,
                    // not on the instance.
                    val message = context?.getString(R.string.error_session_expired)
                    var dialog: InvalidTokenDialog? = fm.findFragmentByTag(tag) as InvalidTokenDialog?
                    if (dialog == null) {
                        dialog = InvalidTokenDialog()
                    }
                    dialog.retainInstance = true
                    InvalidTokenDialog.message = message
                    dialog.isCancelable = false
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    dialog.show(fm)
                }
                else -> Unit
            }

        }

        // The progress bar shows while the adapter is built and is hidden again after the list is
        // attached.
        binding!!.primaryBinding.visibility = View.VISIBLE
        tryIoBlock {
            val avaliableCameras = parentAssociationViewModel.getCameras(context)

            // With no associations loaded yet, an empty map is used, and reloadDevices later
            // removes entries from it.
            val associations = parentAssociationViewModel.entityCameraAssociations ?: mutableMapOf()

        adapter = DeviceAdapter(
            zoneCameras = associations,
            object : DeviceAdapter.CameraSelectionListener {
                override fun onCameraSelected(cameraIndex: Int, deviceKey: String) {
                    // isRefreshing and initialized are set before navigating so that, on return,
                    // selection mode is kept and the association refresh is skipped.
                    parentAssociationViewModel.isRefreshing = true
                    initialized = false
                    val bundle = Bundle().apply {
                        putString("entity_name", deviceKey)
                        putInt("entity_index", cameraIndex)
                        // This entity type value must match the one passed to updateSoltaVo in
                        // the edit action.
                        putInt("entity_type", 8754890)
                        putStringArrayList(
                            "avaliable_cameras",
                            adapter?.let { ArrayList(it.cameraNames ?: emptyList()) },
                        )
                    }

                    findNavController().navigate(R.id.action_FireDeviceFragment_to_associateCamerasFragment, bundle, null)
                }
            },
        ).apply {
            cameraNames = avaliableCameras
            // Selection mode follows isRefreshing, which is true only after a camera was picked
            // and false after a normal view creation.
            this.selectionEnabled = parentAssociationViewModel.isRefreshing
            this.selectedSoltaVo = dataStore.getSoltaVo()
            this.addDevices(dataStore.getZoneDevices().toList())
            // Opens the DVR live list for the chosen serials and channels; single top avoids a
            // duplicate screen, and popping up to home keeps home and saves the popped state.
            cameraSelectionCallback = { serials: List<String>, channels: List<Int> ->

                val bundle = Bundle().apply {
                    putStringArrayList("dvr_serials", ArrayList<String>(serials))
                    putSerializable("STREAM_MODE", StreamMode.LIVE)
                    putInt("backPathId", R.id.nav_home)
                    putIntegerArrayList("dvr_channels_display", ArrayList<Int>(channels))
                }
                findNavController().navigate(
                    R.id.action_FireDeviceFragment_to_dvrListFragment,
                    bundle,
                    NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .setPopUpTo(R.id.navigation_home, false, true)
                        .build(),
                )
            }
        }
        }
        (binding!!.secondaryBinding as RecyclerView).run {
            // secondaryBinding is the rvDevices RecyclerView bound in onCreateView.
            layoutManager = LinearLayoutManager(this@FireDeviceFragment.context)
            adapter = this@FireDeviceFragment.adapter
            // A divider is added each time the view is created, since a new RecyclerView comes
            // with each view.
            addItemDecoration(DividerItemDecoration(this@FireDeviceFragment.context!!, DividerItemDecoration.VERTICAL))
        }
        binding!!.primaryBinding.visibility = View.INVISIBLE
        // Fills the adapter at once from the device list view model, without waiting for a status
        // update.
        reloadDevices()


        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_tab_collection, menu)
                val editAction = menu.findItem(R.id.action_edit)

                if (dataStore.zoneDevices != null) {
                    // The edit action shows only when zone devices are loaded and there is at
                    // least one camera name to pick from.
                    if (adapter?.cameraNames.isNullOrEmpty() || editAction == null) {
                        editAction.isVisible = false
                    } else {
                        editAction.apply {
                            // The done icon marks selection mode; the edit icon marks normal mode.
                            if (adapter!!.selectionEnabled) {
                                setIcon(R.drawable.ic_done_black_24dp)
                            } else {
                                setIcon(R.drawable.ic_edit)
                            }
                            isVisible = true
                        }
                    }
                } else {
                    editAction.isVisible = false
                }


                val usersFeature = menu.findItem(R.id.action_manage_users)
                val station = dataStore.getSoltaVo()
                // User management shows only for a station whose model the helper reports as a
                // cloud model.
                usersFeature.isVisible = station != null && SoltaVoHelper.isCloudModel(station.model)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.action_edit -> {
                        // Toggling rebinds every row so each one shows or hides its camera picker.
                        adapter!!.selectionEnabled = !adapter!!.selectionEnabled
                        adapter!!.notifyDataSetChanged()
                        if (adapter!!.selectionEnabled) {
                            menuItem.setIcon(R.drawable.ic_done_black_24dp)
                        } else {
                            // Leaving selection mode saves the current associations, using the
                            // same entity type as the camera pick bundle, but only when the
                            // association view model has a station.
                            parentAssociationViewModel.soltaVo?.let {
                                parentAssociationViewModel.updateSoltaVo(
                                    8754890,
                                    parentAssociationViewModel.entityCameraAssociations,
                                    it,
                                )
                            }
                            parentAssociationViewModel.isRefreshing = false
                            menuItem.setIcon(R.drawable.ic_edit)
                        }
                        // Returning false leaves the event unconsumed, so other menu handlers
                        // still receive it.
                        false
                    }
                    else -> false
                }
            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)



    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is released here, so reloadDevices and hideWaitDialog must not run after
        // destruction.
        binding = null
    }

    /**
     * When the adapter is still null, only the progress bar is shown and it stays visible.
     */
    fun reloadDevices() {
        binding!!.primaryBinding.visibility = View.VISIBLE
        val userProfile = dataStore.getSoltaVo()?.userProfile
        adapter?.run {
            // Clearing first and adding back the current zone devices avoids duplicate rows when
            // reloading.
            devices.clear()
            notifyDataSetChanged()
            selectedSoltaVo = dataStore.getSoltaVo()
            addDevices(dataStore.getZoneDevices())

            // Unregistered devices lose their camera link; for example, a device whose code number
            // is 3 loses the key zoneDevice_3.
            dataStore.getZoneDevices()
                .filter { it.status == FireDeviceStatus.NOT_REGISTERED }
                .forEach { zoneCameras.remove("zoneDevice_${it.code.number}") }
            binding!!.secondaryBinding.invalidate()
            binding!!.primaryBinding.visibility = View.INVISIBLE
            notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binds views by hand and throws with the resource name when either required view is
        // missing from the layout.
        val view = inflater.inflate(R.layout.device_fragment, container, false)
        val progress = view.findViewById<ProgressBar>(R.id.progress)
        val rvDevices = view.findViewById<RecyclerView>(R.id.rvDevices)
        if (progress == null) {
            val missingId = view.resources.getResourceName(R.id.progress)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        if (rvDevices == null) {
            val missingId = view.resources.getResourceName(R.id.rvDevices)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        // The layout root must be a LinearLayout, or this cast throws.
        binding = CardMenuWaitBinding(view as LinearLayout, progress, rvDevices)

        return view
    }

    fun hideWaitDialog() {
        // The list is reloaded only while the session is connected; the wait dialog is dismissed
        // either way.
        if (SoltaVoSession.getInstance().isConnected()) {
            reloadDevices()
        }
        try {
            val fm = requireActivity().supportFragmentManager
            val tag = WAITING_FRAGMENT
            val dialog = fm.findFragmentByTag(tag) as WaitDialog?
            dialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            // A detached fragment makes requireActivity throw, and that is only logged here.
            Log.e("DeviceFragment", "hideWaitDialog: ", e)
        }
    }


    companion object {
        /**
         * Public so callers can put the zone id into this fragment's arguments.
         */
        const val ZONE_ID = "ZONE_ID"
        private const val ADAPTER_IS_EDIT = "ADAPTER_IS_EDIT"
        private const val WAITING_FRAGMENT = "waiting_fragment"
    }
}
