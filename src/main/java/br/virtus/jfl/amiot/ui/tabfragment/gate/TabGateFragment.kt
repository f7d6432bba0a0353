/*
 * Shows a gate tab as a list, filling a GateAdapter with the gate, an ota entry or both, taken
 * from the station held by AssociationViewModel. Adapter callbacks are wired to GateViewModel
 * commands and to navigation. Two observed streams drive refreshes: the association state handles
 * loading, errors, success and the session-expired dialog, and among the parent's tab events only
 * StatusUpdated rebuilds the adapter and may launch an in-app review. setupAdapter must run before
 * refreshAdapterState and before the menu is built, because both read the lateinit adapter.
 */
package br.virtus.jfl.amiot.ui.tabfragment.gate

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ListContainerBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Ota
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.tabfragment.AssociationViewModel
import br.virtus.jfl.amiot.ui.tabfragment.Connected
import br.virtus.jfl.amiot.ui.tabfragment.Disconnected
import br.virtus.jfl.amiot.ui.tabfragment.ErrorState
import br.virtus.jfl.amiot.ui.tabfragment.HideLoading
import br.virtus.jfl.amiot.ui.tabfragment.Idle
import br.virtus.jfl.amiot.ui.tabfragment.LoadingState
import br.virtus.jfl.amiot.ui.tabfragment.OnLoadingEvent
import br.virtus.jfl.amiot.ui.tabfragment.Ready
import br.virtus.jfl.amiot.ui.tabfragment.Refresh
import br.virtus.jfl.amiot.ui.tabfragment.Refreshed
import br.virtus.jfl.amiot.ui.tabfragment.StatusUpdated
import br.virtus.jfl.amiot.ui.tabfragment.Success
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.tryIoBlock
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TabGateFragment : Fragment() {

    companion object {
        private const val TAG = "TabGateFragment"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView so the destroyed view hierarchy is not
     * held; the `!!` reads in setupAdapter assume a live view.
     */
    private var binding: ListContainerBinding? = null
    private val tabCollectionViewModel: TabCollectionViewModel by activityViewModels()

    /**
     * Scoped to the current navigation back stack entry, so it is shared with other screens on
     * that entry; the `!!` throws if there is no current entry when first accessed.
     */
    private val associationViewModel: AssociationViewModel by sharedViewModel(
        owner = {
            findNavController().currentBackStackEntry!!
        },
    )

    private val viewModel: GateViewModel by inject()

    /**
     * Filled by requestReview; reviewInfo stays null until the asynchronous request succeeds, and
     * startReviewFlow does nothing while it is null.
     */
    private var manager: ReviewManager? = null
    private var reviewInfo: ReviewInfo? = null
    /**
     * Assigned only inside setupAdapter; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: GateAdapter

    /**
     * Creates a new ReviewManager on each call and requests ReviewInfo asynchronously; a failed
     * task leaves reviewInfo unchanged.
     */
    private fun requestReview() {
        manager = ReviewManagerFactory.create(requireContext())
        val request = manager!!.requestReviewFlow()
        request.addOnCompleteListener { task ->
            // keep the review info for a later launch
            if (task.isSuccessful) {
                reviewInfo = task.result
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.tab_gate_fragment, container, false)
        // The binding is built by hand, so a layout without the recycler view fails here with an
        // exception naming the missing resource.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.list_item_recycler_view)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.list_item_recycler_view))
            )
        // Casting the root assumes the layout's top view is a ConstraintLayout; any other root
        // throws ClassCastException.
        return ListContainerBinding(view as ConstraintLayout, recyclerView, 1).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copies the shared station and devices into the gate view model first, because
        // refreshAdapterState returns early while selectedStation is null.
        viewModel.selectedStation = associationViewModel.soltaVo
        viewModel.devices = associationViewModel.devices
        requestReview()

        associationViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                Ready -> {
                    val fragmentManager = requireActivity().supportFragmentManager
                    val message = context?.getString(R.string.error_session_expired)
                    // Reuses a dialog already registered under the tag, so repeated Ready states
                    // do not create a second instance.
                    val dialog = fragmentManager.findFragmentByTag("invalid_token_dialog") as InvalidTokenDialog?
                        ?: InvalidTokenDialog()
                    dialog.apply {
                        retainInstance = true
                        // The message is assigned on the InvalidTokenDialog companion, so it is
                        // shared by every instance.
                        InvalidTokenDialog.message = message
                        isCancelable = false
                        setStyle(
                            DialogFragment.STYLE_NORMAL,
                            R.style.CustomAlertDialog
                        )
                    }.show(fragmentManager)
                }

                is LoadingState -> {
                    // A blank loading message falls back to the generic please-wait text.
                    val msg = it.message.ifBlank {
                        getString(R.string.hint_please_wait)
                    }
                    tabCollectionViewModel.handleLoading(msg)
                }

                is ErrorState -> {
                    tabCollectionViewModel.handleError(it.message)
                }

                // Items are rebuilt before the loading indicator is hidden.
                Success -> {
                    refreshAdapterState()
                    tabCollectionViewModel.handleHideLoading()
                }

                Idle -> {
                    Log.d(TAG, "Idle")
                }
            }
        }

        requestReview()

        tabCollectionViewModel.events.observe(viewLifecycleOwner) {
            when (it) {
                is Refresh -> {
                    Log.d(TAG, "must be handled on parent")
                }

                is Connected -> {
                    Log.d(TAG, "connected event")

                }

                is Disconnected -> {
                    Log.d(TAG, "disconnected event")
                }

                is Refreshed -> {
                    Log.d(TAG, "programming updated event")
                }

                is HideLoading -> {
                    Log.d(TAG, "must be handled on parent")
                }

                is OnLoadingEvent -> {
                    Log.d(TAG, "must be handled on parent")
                }

                is StatusUpdated -> {
                    Log.d(TAG, "handleStatusUpdatedEvent() called")
                    // Recreates the adapter with freshly fetched camera names before its items are
                    // refilled.
                    setupAdapter()

                    try {
                        // If the station is known but devices are missing, DVR devices load only
                        // when the station has a non-empty serial number; if no station is known,
                        // both values are re-read from the association view model. Any exception
                        // is logged and the event continues.
                        if (viewModel.selectedStation != null) {
                            if (viewModel.devices == null) {
                                if (!viewModel.selectedStation!!.getSerialNumber().isNullOrEmpty()) {
                                    associationViewModel.devices = associationViewModel.loadDvrDevices()
                                    viewModel.devices = associationViewModel.devices
                                }
                            }
                        } else {
                            viewModel.selectedStation = associationViewModel.soltaVo
                            viewModel.devices = associationViewModel.devices
                        }
                        refreshAdapterState()
                    } catch (e: Exception) {
                        Log.e(TAG, "handleStatusUpdatedEvent: ", e)
                    }
                    // Checked after the try block, so the review can launch even if the refresh
                    // failed.
                    if (viewModel.shouldShowReviewDialog()) {
                        startReviewFlow()
                    }
                }

                else -> Log.d(TAG, "setupParentListeners() other flow")
            }
        }

        // setupAdapter comes first because refreshAdapterState writes into the adapter.
        setupAdapter()
        refreshAdapterState()

        // Bound to viewLifecycleOwner at RESUMED, so the menu exists only while the view is
        // resumed and is removed without manual cleanup.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                Log.e(TAG, "onOptionsItemSelected")
                when (menuItem.itemId) {
                    R.id.action_edit -> {
                        associationViewModel.isRefreshing = true
                        val name = getString(R.string.automator)
                        val bundle = Bundle()
                        bundle.putString("entity_name", name)
                        bundle.putInt("entity_index", 1)
                        // The same numeric type is passed to prefixForType in setupAdapter to
                        // build the channel key, so both places must stay in step.
                        bundle.putInt("entity_type", 8754889)
                        // A null routeNames is sent as an empty list.
                        val avaliableCameras = adapter.routeNames ?: emptyList()
                        bundle.putStringArrayList("avaliable_cameras", ArrayList(avaliableCameras))

                        val navOptions: NavOptions? = null
                        findNavController().navigate(R.id.action_tabCollectionFragment_to_associateCamerasFragment, bundle, navOptions)
                    }

                    R.id.action_manage_users -> {
                        // Nothing happens without a connected alarm system or user profile; a
                        // master user opens the users list, and any other user opens the edit-user
                        // screen.
                        val userProfile = viewModel.getConnectedAlarmSystem()?.userProfile
                        userProfile?.let {
                            if (it.user == Entities.MASTER_USER) {
                                tabCollectionViewModel.navigateToSoltaVoUsersFragment()
                            } else {
                                tabCollectionViewModel.navigateToEditSoltaVoUserFragment()
                            }
                        }
                    }
                }
                // Returning false reports every item as not consumed, so other menu handlers may
                // also receive it.
                return false
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                requireActivity().menuInflater.inflate(R.menu.menu_tab_collection, menu)
                val editMenu = menu.findItem(R.id.action_edit)

                // The edit item is shown only when devices are loaded and the adapter has at least
                // one route name; otherwise its menu XML state is kept.
                if (viewModel.devices != null && adapter.routeNames?.isNotEmpty() == true) {
                    editMenu?.let {
                        it.setIcon(R.drawable.ic_edit)
                        it.isVisible = true
                    }
                }
                val manageUsersMenu = menu.findItem(R.id.action_manage_users)

                // Manage users is visible only for cloud models; it is hidden when there is no
                // connected system.
                val isVisible = viewModel.getConnectedAlarmSystem()?.let { model ->
                    SoltaVoHelper.isCloudModel(model.model)
                } ?: false
                manageUsersMenu.isVisible = isVisible
            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun setupAdapter() {
        // The adapter is replaced only inside this block, and the lines below read adapter, so an
        // assignment from this or an earlier call must have happened.
        tryIoBlock {
            val cameras = associationViewModel.getCameras(this.context)
            adapter = GateAdapter(requireContext()).also {
                it.routeNames = cameras
            }
        }

        val regularLayoutManager = LinearLayoutManager(adapter.context)
        binding!!.recyclerView.layoutManager = regularLayoutManager

        adapter.onOpenAllClick = {
            val dvrDevices = viewModel.getConnectedAlarmSystem()?.getAssociatedVideoDevices()

            val navArgs = Bundle()
            navArgs.putSerializable("dvr_type", viewModel.getConnectedAlarmSystem()?.dvrAssociationType)
            navArgs.putStringArrayList("dvr_serials", dvrDevices)
            navArgs.putInt("backPathId", R.id.nav_home)

            var dvrChannels = associationViewModel.soltaVo?.getChannelAssociation(AssociationViewModel.prefixForType(8754889) + "1")

            if (dvrChannels.isNullOrEmpty()) {
                // When no channel association is stored under that key and an IP camera is
                // associated, every device index is used, so three serials give channels [0, 1,
                // 2].
                if (viewModel.getConnectedAlarmSystem()?.hasCameraIpAssociated() == true && dvrDevices != null) {
                    dvrChannels = ArrayList((0 until dvrDevices.size).toList())
                }
            }

            if (!dvrChannels.isNullOrEmpty()) {
                // The channels key is added only when there are channels; otherwise the DVR list
                // receives no such argument.
                navArgs.putIntegerArrayList("dvr_channels_display", dvrChannels.let {
                    ArrayList(it)
                })
            }
            navArgs.putSerializable("STREAM_MODE", StreamMode.LIVE)
            findNavController().navigate(
                R.id.action_tabCollectionFragment_to_dvrListFragment,
                navArgs, navOptions {
                    // Popping to home non-inclusively with saveState keeps home on the stack and
                    // saves the popped entries, while restoreState false opens the DVR list
                    // without restoring saved state.
                    this.popUpTo(R.id.navigation_home) {
                        this.inclusive = false
                        this.saveState = true
                    }
                    this.launchSingleTop = true
                    this.restoreState = false
                },
            )
        }

        // The OTA update command is sent only when the warning is confirmed; cancelling does
        // nothing.
        adapter.onCloseAllClick = {
            AlertUtil.showAlert(requireContext(),
                AlertUtil.dialog1Button(
                    R.string.ota_warning_dialog,
                    okActionResId = R.string.dialog_ok,
                    cancelActionResId = R.string.dialog_cancel,
                ),
                positiveAction = {
                    viewModel.sendOtaUpdateCommand()
                },
                negativeAction = {},
            )
        }
        // Null commands are ignored.
        adapter.onGateCommand = {
            if (it != null) {
                viewModel.sendGateCommand(it)
                // As on the partition tab, a review is marked pending after every gate command.
                viewModel.reviewPending = true
            }
        }

        binding!!.recyclerView.adapter = adapter
        // Notifies after attaching so the recycler view draws whatever items the new adapter
        // holds.
        adapter.notifyDataSetChanged()
    }

    private fun startReviewFlow() {
        Log.d(TAG, "startReviewFlow() called")
        // Does nothing until a ReviewInfo has arrived or if no manager was created.
        this.reviewInfo?.let {
            this.manager?.launchReviewFlow(this.requireActivity(), it)
        }
    }

    private fun refreshAdapterState() {
        val station = viewModel.selectedStation
            ?: return

        // Gate and userProfile are asserted non-null, so a station lacking either throws here.
        val gate = station.gate!!
        val userProfile = station.userProfile
        // Thanks to short-circuiting, station.ota is asserted non-null only once the version is
        // supported; the ota is then kept only if it is visible.
        val ota: Ota? = if (station.let { SoltaVoHelper.isVersionSupported(it) }
                && station.ota!!.isVisible()) {
            station.ota
        } else {
            null
        }
        adapter.userProfile = userProfile!!

        // Items are cleared and rebuilt on every call, so repeated status updates never duplicate
        // rows. A visible non-mandatory ota gives [ota, gate], a mandatory one gives [ota], and no
        // ota gives [gate].
        adapter.items.clear()
        ota?.let {
            adapter.items += it
            // a mandatory ota hides the gate commands
            if (!it.isMandatory()) {
                adapter.items += gate
            }
            adapter.notifyDataSetChanged()
        } ?: run {
            adapter.items += gate
            adapter.notifyDataSetChanged()
        }

        // True only when the first associated video device is a non-blank string; an empty list or
        // no connected system gives false.
        adapter.isSocialEnabled = viewModel.getConnectedAlarmSystem()?.getAssociatedVideoDevices()?.firstOrNull()?.isNotBlank() ?: false
    }
}
