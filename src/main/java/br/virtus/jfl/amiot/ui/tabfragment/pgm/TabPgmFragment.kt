/*
 * Lists the current device's PGM outputs and lets the user associate cameras with them, along with
 * a toolbar menu for editing, user management and scheduled tasks. onViewCreated reads the device
 * and its DVR devices from the back-stack-scoped AssociationViewModel and observes that model's
 * state and the activity-scoped tab events. It then builds the PgmAdapter and registers the menu
 * provider. updateUI runs from onStart, onResume and the Refreshed or Dismiss events, and each run
 * clears the adapter's items and refills them from the user profile. needsRefresh and the view
 * model's isRefreshing flag carry the edit mode across a trip to the camera-association screen.
 */
package br.virtus.jfl.amiot.ui.tabfragment.pgm

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.databinding.TabPgmFragmentBinding
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.UserProfile
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.tabfragment.SoltaVoUpdatedEvent
import br.virtus.jfl.amiot.ui.tabfragment.AssociationViewModel
import br.virtus.jfl.amiot.ui.tabfragment.Dismiss
import br.virtus.jfl.amiot.ui.tabfragment.ErrorState
import br.virtus.jfl.amiot.ui.tabfragment.Initial
import br.virtus.jfl.amiot.ui.tabfragment.LoadingState
import br.virtus.jfl.amiot.ui.tabfragment.Ready
import br.virtus.jfl.amiot.ui.tabfragment.Refreshed
import br.virtus.jfl.amiot.ui.tabfragment.Success
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.saveLastTabDefault
import br.virtus.amiot.utils.showError
import br.virtus.amiot.utils.showLoading3
import br.virtus.amiot.utils.tryIoBlock
import org.apache.commons.lang3.StringUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TabPgmFragment : Fragment() {
    /**
     * Scoped to the activity, so it is shared with the other tabs. Its Refreshed and Dismiss
     * events make this tab reload its list.
     */
    private val tabViewModel: TabCollectionViewModel by activityViewModels()
    /**
     * Created in onViewCreated. updateUI and the menu handlers dereference it with !!, so they
     * depend on it having been built first.
     */
    private var adapter: PgmAdapter? = null
    /**
     * Cached device. updateUI uses its null-ness to choose between caching it and loading DVR
     * devices.
     */
    private var station: SoltaVo? = null
    /**
     * While this is null, onCreateMenu hides the edit item.
     */
    private var devices: List<Device>? = null
    private var binding: TabPgmFragmentBinding? = null
    /**
     * Kept after onCreateMenu so that updateUI can change the item's visibility later.
     */
    private var manageTasksItem: MenuItem? = null

    private val service: TabPgmService by inject()
    /**
     * The owner is the back-stack entry that is current when this view model is first read. It
     * therefore outlives this view while the camera-association screen sits on top of it.
     */
    private val sharedViewModel: AssociationViewModel by sharedViewModel(
        owner = { findNavController().currentBackStackEntry!! }
    )

    /**
     * onCameraSelected sets this to false before navigating away, so the next onViewCreated skips
     * resetting isRefreshing and re-fetching associations. That keeps the mode the user was in. It
     * is set back to true after every check, so only that one recreation is skipped.
     */
    private var needsRefresh = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = TabPgmFragmentBinding.inflate(inflater, container, false)
        // Stored in a field so that onDestroyView can detach the adapter and drop the view
        // reference.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter field outlives the view, so it is detached from the RecyclerView before the
        // binding is released.
        binding?.rvPgms?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // onStart and onResume both call updateUI, so a normal start runs it twice. Each run
        // clears and rebuilds the item list, so the second run produces the same items.
        saveLastTabDefault(AMApplication.getAppContext())
        updateUI()
    }

    override fun onStart() {
        super.onStart()
        saveLastTabDefault(AMApplication.getAppContext())
        updateUI()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (needsRefresh) {
            // A false value here makes the adapter built below start with readOnly false.
            sharedViewModel.isRefreshing = false
            sharedViewModel.refreshEntityCameraAssociations()
        }
        needsRefresh = true

        station = sharedViewModel.soltaVo
        devices = sharedViewModel.devices

        sharedViewModel.state.observe(viewLifecycleOwner, Observer { viewState ->
            if (viewState is LoadingState) {
                // An empty message from the state falls back to the saving-associations text.
                val msg = viewState.message.ifEmpty { getString(R.string.saving_associations) }
                showLoading3(this, msg)
            } else
                if (viewState is Success) {
                    hideLoading()
                } else
                    if (viewState is ErrorState) {
                        showError(viewState.message)
                    } else
                        if (viewState is Ready) {
                            // A Ready state shows the non-cancelable session-expired dialog. An
                            // instance already in the fragment manager under the tag is reused, so
                            // repeated Ready states do not create a new dialog each time.
                            val activity = requireActivity()
                            val ft = activity.supportFragmentManager
                            val message = context?.getString(R.string.error_session_expired)
                            var dialog: InvalidTokenDialog? =
                                ft.findFragmentByTag("invalid_token_dialog") as InvalidTokenDialog?
                            if (dialog == null) {
                                dialog = InvalidTokenDialog()
                            }
                            dialog.setRetainInstance(true)
                            // The message is set on the dialog's companion before show, so it
                            // applies to whichever instance is displayed.
                            InvalidTokenDialog.message = message
                            dialog.isCancelable = false
                            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                            dialog.show(ft)
                        } else
                            if (viewState is Initial) {
                                // Copies the device's current associations into the adapter and
                                // redraws it. If the adapter has not been built yet, nothing
                                // happens.
                                adapter?.let { adapter ->
                                    sharedViewModel.soltaVo?.getEntityCameraAssociations()?.let {
                                        adapter.cameraMap = it
                                        adapter.notifyDataSetChanged()
                                    }
                                    adapter.notifyDataSetChanged()
                                }
                            } else {
                                Log.d(javaClass.simpleName, viewState.toString())
                            }
        })

        tabViewModel.events.observe(viewLifecycleOwner, Observer { actionEvent ->
            if (actionEvent == Refreshed) {
                updateUI()
            } else
                if (actionEvent == Dismiss) {
                    updateUI()
                } else
                    if (actionEvent == SoltaVoUpdatedEvent) {
                        // nothing to do for this event
                    } else {
                        Log.d(javaClass.simpleName, actionEvent.toString())
                    }
        })

        tryIoBlock {
            val cameras = sharedViewModel.getCameras(context)
            val cameraList =
                sharedViewModel.entityCameraAssociations ?: mutableMapOf()
            adapter = PgmAdapter(
                AMApplication.getAppContext(),
                cameraList,
                object : PgmAdapter.PgmCameraListener {
                    override fun onCameraSelected(position: Int, selectedCamera: String) {
                        // With isRefreshing true and needsRefresh false, the view recreated on
                        // return builds its adapter with readOnly set. That restores the same mode
                        // and icon.
                        sharedViewModel.isRefreshing = true
                        needsRefresh = false
                        val bundle = Bundle()
                        bundle.putString("entity_name", selectedCamera)
                        bundle.putInt("entity_index", position)
                        // 8754887 is also the entity type passed to updateSoltaVo when
                        // associations are saved. The two values must stay equal.
                        bundle.putInt("entity_type", 8754887)
                        // The key is spelled as shown, and the receiving screen must read the same
                        // key.
                        bundle.putStringArrayList(
                            "avaliable_cameras",
                            ArrayList(
                                adapter!!.cameraNames ?: listOf()
                            )
                        )
                        findNavController().navigate(
                            R.id.action_tabCollectionFragment_to_associateCamerasFragment,
                            bundle
                        )
                    }
                }).apply {
                this.cameraNames = cameras
                // Restores the mode that isRefreshing carried across navigation.
                readOnly = sharedViewModel.isRefreshing
                // In readOnly mode the adapter always has a map to write associations into.
                if (readOnly && this.cameraMap == null) {
                    this.cameraMap = HashMap()
                }
                // Invoked by the adapter with the DVR serials and channel numbers to display. It
                // opens the DVR list in live mode. setLaunchSingleTop avoids stacking a second
                // copy, and setPopUpTo clears back to navigation_home while keeping it and saving
                // its state.
                cameraCallback = { dvrList, dvrCameraNumList ->
                    val bundle = Bundle()
                    val st: SoltaVo? = service.getSoltaVo()
                    bundle.putSerializable(
                        "dvr_type",
                        st?.dvrAssociationType
                    )
                    bundle.putStringArrayList("dvr_serials", ArrayList(dvrList))
                    bundle.putSerializable("STREAM_MODE", StreamMode.LIVE)
                    bundle.putInt("backPathId", R.id.nav_home)
                    bundle.putIntegerArrayList("dvr_channels_display", ArrayList(dvrCameraNumList))
                    val options = NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .setPopUpTo(R.id.navigation_home, false, true)
                        .build()
                    findNavController().navigate(
                        R.id.action_tabCollectionFragment_to_dvrListFragment,
                        bundle,
                        options
                    )
                }
            }
        }

        binding!!.rvPgms.layoutManager = LinearLayoutManager(context)
        binding!!.rvPgms.adapter = adapter

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            // The edit item is shown only when DVR devices are loaded and the adapter has at least
            // one camera name. Its icon shows done while readOnly is set and edit otherwise.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_tab_partition, menu)
                val editMenuItem = menu.findItem(R.id.action_edit)
                if (devices != null && adapter?.cameraNames?.isNotEmpty() == true && editMenuItem != null) {
                    if (adapter!!.readOnly) {
                        editMenuItem.setIcon(R.drawable.ic_done_black_24dp)
                    } else {
                        editMenuItem.setIcon(R.drawable.ic_edit)
                    }
                    editMenuItem.isVisible = true
                } else {
                    editMenuItem!!.isVisible = false
                }
                manageTasksItem = menu.findItem(R.id.action_manage_tasks)
                val manageUsersItem = menu.findItem(R.id.action_manage_users)
                val soltaVo: SoltaVo? = service.getSoltaVo()

                // Manage-users is shown only for cloud models, and manage-tasks follows the
                // scheduled-task permission. setVisible returns the item, so the early return
                // happens only when the tasks item exists. If that item or the device is missing,
                // both items end up hidden.
                if (soltaVo != null) {
                    manageUsersItem.isVisible =
                        SoltaVoHelper.isCloudModel(soltaVo.model)
                    if (manageTasksItem?.setVisible(soltaVo.hasScheduledTaskPermission) != null) {
                        return
                    }
                }
                manageUsersItem.isVisible = false
                manageTasksItem?.isVisible = false
            }

            // Every branch returns false, reporting the selection as not consumed.
            override fun onMenuItemSelected(item: MenuItem): Boolean {
                Log.e(TAG, "onOptionsItemSelected")
                when (item.itemId) {
                    R.id.action_edit -> {
                        // When this toggle clears readOnly, the current associations are sent with
                        // updateSoltaVo and isRefreshing is reset.
                        adapter!!.readOnly = !adapter!!.readOnly
                        // Entering readOnly always leaves a non-null association map.
                        if (adapter!!.readOnly && adapter!!.cameraMap == null) {
                            adapter!!.cameraMap = HashMap()
                        }
                        adapter!!.notifyDataSetChanged()
                        if (adapter!!.readOnly) {
                            item.setIcon(R.drawable.ic_done_black_24dp)
                        } else {
                            val st = sharedViewModel.soltaVo
                            if (st != null) {
                                sharedViewModel.updateSoltaVo(
                                    8754887, sharedViewModel.entityCameraAssociations, st
                                )
                            }
                            // Cleared so that a later recreated view does not restore readOnly.
                            sharedViewModel.isRefreshing = false
                            if (station == null) {
                                station = sharedViewModel.soltaVo
                            }
                            item.setIcon(R.drawable.ic_edit)
                        }
                        return false
                    }

                    R.id.action_manage_users -> {
                        var user: UserProfile? = null
                        val soltaVo: SoltaVo? = service.getSoltaVo()
                        if (soltaVo != null) {
                            user = soltaVo.userProfile
                        }
                        if (user != null) {
                            // A master user goes to the user list, and any other user goes to the
                            // edit-user screen. Without a profile, nothing happens.
                            if (user.user === Entities.MASTER_USER) {
                                tabViewModel.navigateToSoltaVoUsersFragment()
                            } else {
                                tabViewModel.navigateToEditSoltaVoUserFragment()
                            }
                        }
                        return false
                    }

                    R.id.action_manage_tasks -> {
                        findNavController().navigate(
                            R.id.action_tabCollectionFragment_to_taskListFragment
                        )
                        return false
                    }
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * The first call only caches the device and its devices. Later calls load DVR devices when
     * none are cached and the serial is non-empty, then invalidate the menu so onCreateMenu can
     * show the edit item. Any exception in the rebuild is logged. For example, a null soltaVo
     * fails before the items are cleared and leaves the old list in place.
     */
    private fun updateUI() {
        try {
            if (this.station == null) {
                station = sharedViewModel.soltaVo
                devices = sharedViewModel.devices
            } else {
                if (devices == null && StringUtils.isNotEmpty(station!!.getSerialNumber())) {
                    sharedViewModel.devices = sharedViewModel.loadDvrDevices()
                    devices = sharedViewModel.devices
                    if (devices != null) {
                        requireActivity().invalidateOptionsMenu()
                    }
                }
            }

            Log.w("PgmFragment", "onUpdateUI called")
            // Read before clearing, so a missing device does not leave an empty list.
            val soltaVo = sharedViewModel.soltaVo!!
            val profile = soltaVo.userProfile
            adapter!!.items.clear()
            adapter!!.notifyDataSetChanged()
            adapter?.apply {
                this.profile = profile

                loadPgmsForProfile(profile!!)

                if (selectedPosition != null && selectedPosition != (itemCount)) {
                }
                // After the reload, selectedPosition always equals the number of loaded items.
                selectedPosition = itemCount
            }

            adapter?.apply {
                // Drops associations for disabled PGMs. A disabled PGM whose code number is 3, for
                // example, removes the key pgm_3.
                val currentStation = service.getSoltaVo()
                val pgms = currentStation?.pgms
                if (pgms != null) {
                    // Remove PGMs não habilitados
                    pgms.toList().filter { !it.isEnabled }.forEach { pgm ->
                        cameraMap?.remove("pgm_" + pgm.code.number)
                    }
                }
            }
            adapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            Log.e(TAG, "exc:$e")
        }

        // update permissions based on user profile
        val soltaVo: SoltaVo? = service.getSoltaVo()
        soltaVo?.apply {
            manageTasksItem?.isVisible = soltaVo.hasScheduledTaskPermission
        }
    }

    /**
     * Appends the enabled PGMs that the profile may see, either through a per-PGM permission or
     * the view-all permission, to the adapter's items without clearing them first. The caller
     * clears the list beforehand.
     */
    private fun loadPgmsForProfile(profile: UserProfile) {
        val st = sharedViewModel.soltaVo!!
        // Compared by reference against the model constant.
        val isSmartCloud = (st.model === SoltaVoModel.IOT_SMART_CLOUD_18)

        val soltaVo = sharedViewModel.soltaVo!!
        soltaVo.pgms!!
            .filter { pgm -> pgm.isEnabled &&
                    (profile.containsPermissionToPgm(pgm) ||
                            profile.hasViewAllPgmsPermission()) }
            .let {
                it.forEach { pgm ->
                    if (isSmartCloud) {
                        // && binds tighter than ||. On this model with the PGM module, every
                        // permitted PGM except PGM_1A is listed. Without the module, only PGM_1A
                        // is listed. Other models list every permitted PGM.
                        if (sharedViewModel.soltaVo!!.hasPgmModule &&
                            pgm.code !== Entities.PGM_1A ||
                            !sharedViewModel.soltaVo!!.hasPgmModule &&
                            pgm.code === Entities.PGM_1A
                        ) {
                            adapter!!.items.add(pgm)
                        }
                    } else adapter!!.items.add(pgm)
                }
            }
    }

    companion object {
        private const val TAG = "TabPgmFragment"
    }
}
