/*
 * Lists CFTV devices and opens a chosen one in the matching player or camera screen.
 * onViewCreated, unless the Notifications route is saved, records the Cameras route, wires the
 * adapter's delete, open and edit callbacks and the search menu, and starts a server load whose
 * result reaches updateCFTVDevicesUi or handleFailure. onStart runs afterwards and can skip the
 * list: serial arguments, a CAMERAS destination in the shared CFTVStateViewModel, or a connected
 * Longse serial leads to openDevice or to a camera fetch whose observer classes continue the
 * navigation. The companion's openDevice and buildPlaybackArgs take the fragment as a parameter
 * and use its internal members, such as waitDialog and stateViewModel. The coroutines in scope are
 * cancelled when the view is destroyed.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import app.push.TopicSubscribeOrRefreshListener
import app.ui.devices.DvrAdapter
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.data.extensions.isNotAuthorized
import br.virtus.jfl.amiot.data.usecase.FetchDVRSelectedCamerasUseCase
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.DvrAssociationType
import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials
import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment
import br.virtus.jfl.amiot.ui.dialogs.FragmentDvrDeleteCardDialog
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialogFragment
import br.virtus.jfl.amiot.ui.maincameras.CFTVDestination
import br.virtus.jfl.amiot.ui.maincameras.CFTVState
import br.virtus.jfl.amiot.ui.maincameras.CFTVStateViewModel
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.NavigationHistoryService
import br.virtus.amiot.utils.ViewRegistry
import br.virtus.amiot.utils.hide
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.observeIn
import br.virtus.amiot.utils.show
import br.virtus.amiot.utils.showDefaultLoading
import br.virtus.amiot.utils.showLoading
import app.binding.FragmentDvrListBinding
import java.text.Collator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.ui.playback.PlaybackViewModel

class CFTVListFragment : BaseFragment() {

    /**
     * Created empty in onViewCreated and refilled by updateCFTVDevicesUi; updateEmptyState reads
     * its devices list to toggle the empty message.
     */
    internal lateinit var adapter: DvrAdapter
    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! reads elsewhere hold only
     * while the view exists.
     */
    private var binding: FragmentDvrListBinding? = null
    /**
     * Holds the wait dialog shown on a row tap, so openDevice can close it on the path that
     * navigates without fetching; it stays null when openDevice is reached from onStart.
     */
    internal var waitDialog: WaitDialogFragment? = null
    private var menu: Menu? = null
    /**
     * Obtained with sharedViewModel, so the saved CFTVState, including its destination and serial,
     * lives in the activity's scope and outlasts this fragment's view; onStart and openDevice read
     * and reset it.
     */
    internal val stateViewModel: CFTVStateViewModel by sharedViewModel()

    private var searchMenuItem: MenuItem? = null

    /**
     * Restored into the search view by setupSearchView when it is not empty.
     */
    internal var searchQuery = ""
    private val listViewModel: CFTVListViewModel by inject()
    private val deviceDataSource: LocalCFTVHikvisionDataSource by inject()
    private val fetchCamerasUseCase: FetchDVRSelectedCamerasUseCase by inject()

    /**
     * A Main-dispatcher scope for the local device lookups. onDestroyView cancels only its
     * children, so the Job stays active and the scope can launch again after the view is
     * recreated.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    private val playbackViewModel: PlaybackViewModel by sharedViewModel()

    companion object {
        // A companion var, so one value is shared by every instance of this fragment.
        // onPrepareMenu and setupSearchView reset it to false, and setupSearchView reads it to
        // decide whether to reopen the search.
        var searchExpanded = false

        // Longse devices get a one-entry credentials list. A Longse DVR first fetches its selected
        // cameras and hands the args to CFTVSelectedCamerasObserver, while any other Longse device
        // navigates to the Longse player at once. Non-Longse devices go through a reset CFTVState
        // and a camera fetch observed by CFTVDismissNavigationObserver.
        fun openDevice(fragment: CFTVListFragment, device: Device) {

            if (device.isLongseDevice) {
                val args = Bundle()

                val devicesList = listOf(
                    LongseCameraCredentials(
                        device.serialNumber,
                        device.longseUsername,
                        device.longsePassword,
                        device.name
                    )
                )

                args.putParcelableArrayList("DEVICE_CREDENTIALS_LIST", ArrayList(devicesList))

                if (device.isDVR) {
                    fragment.fetchCamerasUseCase
                        .fetchCameras(
                            device.serialNumber,
                            AccountUtils.getAccountEmail(fragment.context)
                        )
                        .observeIn(fragment.viewLifecycleOwner, CFTVSelectedCamerasObserver(fragment, args))

                } else {
                    // This path does not fetch, so the wait dialog from onItemClick is closed
                    // here. It is null when the device was opened from onStart.
                    fragment.waitDialog?.dismiss()
                    fragment.findNavController().navigate(
                        R.id.action_dvrListFragment_to_LongseMainFragment,
                        args,
                        null
                    )
                }
            } else {

                // Saving a fresh CFTVState first means channel, playtime, layout and the other
                // fields start from CFTVState defaults for this device; only the serial is then
                // set, on the state fetched back.
                fragment.stateViewModel.saveState(CFTVState())
                val cftvState = fragment.stateViewModel.fetchState()
                cftvState.serialNumber = device.serialNumber

                // The fragment and the prepared state go to CFTVDismissNavigationObserver, which
                // is observed with the view lifecycle owner.
                fragment.fetchCamerasUseCase
                    .fetchCameras(
                        device.serialNumber,
                        AccountUtils.getAccountEmail(fragment.context)
                    )
                    .observeIn(
                        fragment.viewLifecycleOwner,
                        CFTVDismissNavigationObserver(fragment, cftvState)
                    )
            }
        }

        // Packs the playback fields of cftvState and the chosen channels into one Bundle. The
        // channels are copied into an ArrayList, a type bundleOf can store.
        fun buildPlaybackArgs(
            fragment: CFTVListFragment,
            cftvState: CFTVState,
            channels: List<CameraInfo>
        ): Bundle {
            return bundleOf(
                "dvr_serial" to cftvState.serialNumber,
                "dvr_channel" to cftvState.channel,
                "PLAYBACK_TIME" to cftvState.playtime,
                "STREAM_MODE" to cftvState.streamMode,
                "QUALITY_MODE" to cftvState.isHD,
                "AUDIO_STATUS" to cftvState.isUnMute,
                "LAYOUT" to cftvState.layout,
                "SELECTED_CAMERAS" to ArrayList(channels)
            )
        }

        // Reads the last route saved under ROUTE_KEY in APP_ROUTE_STATE. A missing key falls back
        // to Home, and a stored name that is not a Route constant makes valueOf throw, so it is
        // also treated as Home. Example: "Notifications" gives true, while "Foo" or no entry gives
        // false.
        private fun isNotificationRouteSaved(): Boolean {
            val context = AMApplication.getAppContext()
            val sharedPreferences = context.getSharedPreferences("APP_ROUTE_STATE", 0)
            val routeKey =
                sharedPreferences.getString("ROUTE_KEY", NavigationHistoryService.Route.Home.toString())!!
            val lastRoute = try {
                NavigationHistoryService.Route.valueOf(routeKey)
            } catch (e: Exception) {
                NavigationHistoryService.Route.Home
            }
            return lastRoute == NavigationHistoryService.Route.Notifications
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_dvr_list, container, false)
        binding = FragmentDvrListBinding.bind(view)
        return view
    }

    /**
     * Cancelling the scope's children stops pending device lookups, so none of them calls
     * openDevice or navigates after the view is gone; binding is cleared afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        scope.coroutineContext.cancelChildren()
        binding = null
    }

    override fun onStart() {
        super.onStart()

        // Reset the shared player state
        playbackViewModel.clearAllSelectedItems()

        // onViewCreated runs first and, unless it found the Notifications route, overwrites the
        // route with Cameras. So on a first start this branch is taken only when onViewCreated
        // took its notification branch too.
        if (isNotificationRouteSaved()) {
            ViewRegistry.performClick(R.id.nav_notification)
        } else {
            // Serials passed in arguments take priority over the saved CFTVState and the
            // connected-device preference; the first entry decides the path below.
            val serials = arguments?.getStringArrayList("dvr_serials")
            if (serials != null) {
                // The as? cast yields null when dvr_type is missing or of another type, which
                // sends a 13-digit serial down the single-device branch.
                val dvrType =
                    arguments?.getSerializable("dvr_type") as? DvrAssociationType
                val serialNumber = serials[0]
                // containsMatchIn accepts any string holding 13 consecutive digits anywhere.
                // "AB1234567890123" goes to the local lookup, while "AB12345" is fetched through
                // fetchCameras and CFTVPlaybackNavigationObserver.
                val regex = Regex("[0-9]{13}")

                if (serialNumber != null && regex.containsMatchIn(serialNumber)) {
                    playbackViewModel.ready = true
                    // A non-null type other than DVR opens the Longse player with every listed
                    // serial. DVR or no type looks up serials[0] alone and hands it to openDevice.
                    if (dvrType != DvrAssociationType.DVR && dvrType != null) {
                        // Open the Longse player with only the listed devices
                        scope.launch {
                            // Keeps only Longse devices whose serial appears in serials. The
                            // result follows the order of fetchDevices, and serials with no stored
                            // device are dropped.
                            val list = deviceDataSource.fetchDevices()
                                .filter { it.isLongseDevice && serials.contains(it.serialNumber) }
                                .map {
                                    LongseCameraCredentials(
                                        it.serialNumber,
                                        it.longseUsername,
                                        it.longsePassword,
                                        it.name
                                    )
                                }
                            if (list.isNotEmpty()) {
                                val args = Bundle()
                                args.putParcelableArrayList(
                                    "DEVICE_CREDENTIALS_LIST",
                                    ArrayList(list)
                                )
                                // getInt returns 0 when the key is absent, so backPathId is copied
                                // whenever arguments exist.
                                arguments?.getInt("backPathId")?.let { args.putInt("backPathId", it) }

                                val displayIndices =
                                    arguments?.getIntegerArrayList("dvr_channels_display")
                                        ?.toList()

                                // A missing or empty list, or one whose first entry is -1, leaves
                                // DEVICE_CREDENTIALS_LIST_TO_DISPLAY out of the args.
                                if (!displayIndices.isNullOrEmpty() && displayIndices[0] != -1) {
                                    // Each index picks an entry of serials by position: with
                                    // serials [A, B, C] and indices [2, 0], the list to display is
                                    // [C, A].
                                    val displayChannels = displayIndices.map { serials[it] }
                                    args.putStringArrayList(
                                        "DEVICE_CREDENTIALS_LIST_TO_DISPLAY",
                                        ArrayList(displayChannels)
                                    )
                                }

                                // The loading indicator is hidden just before leaving for the
                                // player.
                                hideLoading()
                                findNavController().navigate(
                                    R.id.action_dvrListFragment_to_LongseMainFragment_pop,
                                    args,
                                    null
                                )
                            } else {
                                // With no matching device nothing navigates; only this error is
                                // logged.
                                Log.e(
                                    "DvrListFragment",
                                    "navigateToLongsePlayer: Could not navigate to Longse Devices' player with serials $serials, Devices with serial not found"
                                )
                            }
                        }
                    } else {
                        // If no stored device has that serial, nothing happens.
                        scope.launch {
                            deviceDataSource.fetchDevices()
                                .find { it.serialNumber == serialNumber }
                                ?.let { openDevice(this@CFTVListFragment, it) }
                        }
                    }
                } else {
                    fetchCamerasUseCase
                        .fetchCameras(
                            serialNumber,
                            AccountUtils.getAccountEmail(context)
                        )
                        .observeIn(viewLifecycleOwner, CFTVPlaybackNavigationObserver(this, serialNumber))
                }
            } else {
                // Without serial arguments the saved destination decides. CAMERAS reopens the last
                // device's cameras; anything else checks APP_SETTINGS for a connected Longse
                // serial and otherwise shows the list.
                when (stateViewModel.fetchState().destination) {
                    CFTVDestination.CAMERAS -> {
                        // The serial is read before saveState replaces the state and is then
                        // written into the fresh state, so only the serial carries over.
                        val serialNumber = stateViewModel.fetchState().serialNumber
                        stateViewModel.saveState(CFTVState())
                        val cftvState = stateViewModel.fetchState()
                        cftvState.serialNumber = serialNumber

                        fetchCamerasUseCase
                            .fetchCameras(
                                serialNumber,
                                AccountUtils.getAccountEmail(context)
                            )
                            .observeIn(viewLifecycleOwner, CFTVNavigationObserver(this, cftvState))
                    }

                    else -> {
                        val preferences = requireContext().getSharedPreferences(
                            "APP_SETTINGS",
                            Context.MODE_PRIVATE
                        )
                        // A stored pref_longse_connected serial opens that device directly through
                        // openDevice, if the local data source still holds it.
                        val serialNumber =
                            preferences.getString("pref_longse_connected", null)
                        if (serialNumber != null) {
                            scope.launch {
                                deviceDataSource.fetchDevices()
                                    .find { it.serialNumber == serialNumber }
                                    ?.let { openDevice(this@CFTVListFragment, it) }
                            }
                        } else {
                            // fetchCFTVDeviceList hides the loading indicator only while rvDvrList
                            // is visible, so showing the list here is what lets its results clear
                            // the indicator on this path.
                            binding!!.rvDvrList.isVisible = true
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the Notifications route is saved, the route, adapter, listeners and first fetch are
        // not set up; only the menu provider below is added.
        if (isNotificationRouteSaved()) {
            ViewRegistry.performClick(R.id.nav_notification)
        } else {
            // Records Cameras as the last route, so isNotificationRouteSaved returns false from
            // now on until ROUTE_KEY is written elsewhere.
            val route = NavigationHistoryService.Route.Cameras
            val sharedPreferences = AMApplication.getAppContext()
                .getSharedPreferences("APP_ROUTE_STATE", Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("ROUTE_KEY", route.toString())
            editor.apply()

            binding!!.btnFloatingActionAddDvr.setOnClickListener(
                ViewClickDispatcher(this, 23)
            )

            binding!!.swiperefresh.apply {
                setOnRefreshListener(TopicSubscribeOrRefreshListener(2, this@CFTVListFragment, this))
            }

            // Starts empty; fetchCFTVDeviceList fills it through updateCFTVDevicesUi.
            adapter = DvrAdapter(ArrayList())
            binding!!.rvDvrList.layoutManager = LinearLayoutManager(context)
            // The row menu's Delete asks for confirmation. On confirm, the remote removal reports
            // through CFTVDeleteObserver, while the local camera rows for the serial are deleted
            // before onConfirm returns.
            adapter.onDeleteClick = { device ->
                listViewModel.selectedDevice = device
                val fragmentManager = requireActivity().supportFragmentManager
                val dialog = FragmentDvrDeleteCardDialog()

                dialog.retainInstance = true
                dialog.device = device
                dialog.isCancelable = false
                dialog.onConfirm = { selectedDevice ->
                    val serial = selectedDevice.serialNumber
                    val manufacturer = selectedDevice.deviceManufacturer
                    showLoading(getString(R.string.deleting_device_list))

                    listViewModel.removeCFTVDeviceBySerialNumber(
                        serialNumber = serial,
                        manufacturer = manufacturer
                    ).observeIn(viewLifecycleOwner, CFTVDeleteObserver(this))

                    runBlocking {
                        deviceDataSource.deleteCamerasBySerial(
                            serial,
                            AccountUtils.getAccountEmail(context)
                        )
                    }
                }
                dialog.onDismiss = {
                    Log.d("DvrListFragment", "onDismiss")
                }
                dialog.setStyle(0, R.style.CustomAlertDialog)
                dialog.show(fragmentManager, "dialog_delete_dvr")
            }

            // A row tap opens the device only when its status is true. The wait dialog is stored
            // in waitDialog so openDevice can dismiss it.
            adapter.onItemClick = { device ->
                if (device.status) {
                    val message = getString(R.string.hint_please_wait)
                    val fragmentManager = requireActivity().supportFragmentManager
                    val config = WaitDialogFragment.CustomWaitDialogFragmentParams(message)
                    val transaction = fragmentManager.beginTransaction()
                    // A wait dialog already shown under this tag is removed in the same
                    // transaction, so repeated taps leave only one.
                    val previous = fragmentManager.findFragmentByTag("CustomWaitDialogFragment")
                    if (previous != null) {
                        transaction.remove(previous)
                    }
                    transaction.addToBackStack(null)
                    val dialog = WaitDialogFragment(config)
                    dialog.retainInstance = true
                    // With isCancelable false, neither Back nor a tap outside closes the dialog;
                    // it stays up until code dismisses it.
                    dialog.isCancelable = false
                    dialog.show(transaction, "CustomWaitDialogFragment")
                    waitDialog = dialog
                    dialog.setStyle(0, R.style.CustomAlertDialog)
                    // openDevice runs right after the dialog is shown, with waitDialog already
                    // set.
                    openDevice(this, device)
                }
            }

            // Opens the edit screen for the row's device; dvr_names carries the names currently in
            // adapter.devices, not in allDevices.
            adapter.onMenuClick = { device ->
                val args = Bundle()
                args.putString("dvr_name", device.name)
                args.putString("dvr_serial", device.serialNumber)
                args.putString("dvr_model", device.model)
                args.putString("dvr_verification_code", device.verificationCode)
                args.putString("dvr_username", device.longseUsername)
                args.putString("dvr_password", device.longsePassword)
                args.putString("dvr_manufacturer", device.deviceManufacturer)
                args.putStringArrayList(
                    "dvr_names",
                    ArrayList(adapter.devices.map { it.name })
                )
                findNavController()
                    .navigate(R.id.action_dvrListFragment_to_dvrEditFragment, args, null)
            }

            binding!!.rvDvrList.adapter = adapter
            adapter.notifyDataSetChanged()
            // Loading is shown before the server reload; the result observer hides it only if
            // rvDvrList is visible.
            showDefaultLoading()
            fetchCFTVDeviceList(true)
        }

        (requireActivity() as MenuHost).addMenuProvider(
            object : MenuProvider {
                // The provider is registered with viewLifecycleOwner, so it is removed when the
                // view is destroyed. The menu is cleared before menu_home is inflated, so its
                // items appear once.
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menu.clear()
                    menuInflater.inflate(R.menu.menu_home, menu)
                    setupSearchView(menu)
                }

                // Each time the menu is prepared, the search item is made visible and collapsed,
                // and searchExpanded is reset.
                override fun onPrepareMenu(menu: Menu) {
                    Log.d("DvrListFragment", "onPrepareOptionsMenu")
                    menu.findItem(R.id.menu_search).isVisible = true
                    searchMenuItem?.collapseActionView()
                    searchExpanded = false
                }

                // Returning false leaves every menu selection unconsumed here.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
            },
            viewLifecycleOwner
        )
    }

    /**
     * With no activity, only the menu is stored. Otherwise the search item gets its click and
     * expand listeners, and the search view gets the searchable info, a maximum width equal to the
     * display width, and CFTVListQueryListener. A saved non-empty searchQuery or a true
     * searchExpanded reopens the search with that query.
     */
    private fun setupSearchView(menu: Menu) {
        Log.wtf("HomeFragment", "setupSearchView")
        if (activity == null) {
            this.menu = menu
        } else {
            val manager =
                requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchMenuItem = menu.findItem(R.id.menu_search)
            searchMenuItem?.setOnMenuItemClickListener(CFTVMenuItemClickListener(0))
            searchMenuItem?.setOnActionExpandListener(CFTVListSearchExpandListener(this))
            val searchView = searchMenuItem?.actionView as SearchView?
            searchView?.apply {
                setSearchableInfo(manager.getSearchableInfo(requireActivity().componentName))
                setIconifiedByDefault(true)
                isIconified = false
                maxWidth = requireActivity().windowManager.defaultDisplay.width
                onActionViewCollapsed()
                layoutParams = Toolbar.LayoutParams(0)
                setSearchableInfo(manager.getSearchableInfo(requireActivity().componentName))
                setOnQueryTextListener(CFTVListQueryListener(this@CFTVListFragment))
                if (searchQuery.isNotEmpty() || searchExpanded) {
                    searchMenuItem?.expandActionView()
                    // Passing true submits the query, so the query listener runs with the restored
                    // text.
                    setQuery(searchQuery, true)
                }
            }
        }

        // Runs on both branches, after any restore above.
        searchMenuItem?.collapseActionView()
        searchExpanded = false
    }


    /**
     * True reloads from the server (the initial load, a pull and after a delete); false reads the cache.
     */
    fun fetchCFTVDeviceList(reload: Boolean) {
        // The result is observed with viewLifecycleOwner. Every emission stops the pull-to-refresh
        // spinner, routes the result through fold and then refreshes the empty message.
        listViewModel.fetchCFTVDevices(reload)
            .observeIn(viewLifecycleOwner, object : Observer<FResult<List<Device>>> {
                override fun onChanged(listCFTVDevicesResult: FResult<List<Device>>) {
                    if (binding!!.rvDvrList.isVisible) {
                        hideLoading()
                    }
                    binding!!.swiperefresh.isRefreshing = false
                    // fold sends a list to updateCFTVDevicesUi and an exception to handleFailure,
                    // matching their parameter types.
                    listCFTVDevicesResult.fold(::updateCFTVDevicesUi, ::handleFailure)
                    updateEmptyState()
                }
            })
    }

    /**
     * Sorts the list with DeviceNameComparator over a default-locale Collator. The same sorted
     * copy replaces both adapter.devices and adapter.allDevices, so any narrower content in
     * devices gives way to the full list.
     */
    private fun updateCFTVDevicesUi(devices: List<Device>) {
        Log.d("DvrListFragment", "handleSuccess: ${devices.size} devices")
        val list = if (devices.isEmpty()) emptyList() else devices
        val collator = Collator.getInstance()
        val sortedDevices = list.sortedWith(DeviceNameComparator(collator)).toMutableList()
        adapter.devices.clear()
        adapter.devices.addAll(sortedDevices)
        adapter.allDevices.clear()
        adapter.allDevices.addAll(sortedDevices)
        adapter.notifyDataSetChanged()
    }

    /**
     * User data is cleared and the session signed out before the dialog is built. An existing
     * dialog under invalid_token_dialog is reused, and the message goes into InvalidTokenDialog's
     * companion field before show. Any exception, such as requireActivity on a detached fragment,
     * is only logged.
     */
    private fun showInvalidTokenDialog() {
        listViewModel.clearUserDataAndSignOut()
        Log.d("DvrListFragment", "showInvalidTokenDialog: status is not authorized")
        try {
            val fragmentManager = requireActivity().supportFragmentManager
            val message = getString(R.string.error_session_expired)
            val dialog =
                fragmentManager.findFragmentByTag("invalid_token_dialog") as InvalidTokenDialog?
                    ?: InvalidTokenDialog()
            dialog.retainInstance = true
            InvalidTokenDialog.message = message
            dialog.isCancelable = false
            dialog.setStyle(0, R.style.CustomAlertDialog)
            dialog.show(requireActivity().supportFragmentManager)
        } catch (ex: Exception) {
            Log.e("DvrListFragment", "onShowError: ", ex)
        }
    }

    /**
     * Called by the list observer and by CFTVDeleteFailureHandler. Authorization failures end in
     * the session dialog alone. Other failures show a CustomDialogFragment, log the stack trace,
     * hide the loading indicator and refresh the empty message.
     */
    fun handleFailure(exception: Exception) {
        if (exception.isNotAuthorized()) {
            showInvalidTokenDialog()
        } else {
            // A BaseServiceException code is mapped to a string resource named ERROR_ plus the
            // code, so code 57 looks up ERROR_57. getIdentifier returns 0 when no such string
            // exists, which gives dvr_error_generic_with_code with "57". Any exception during the
            // lookup falls back to generic_error.
            val errorMessage = if (exception is BaseServiceException) {
                try {
                    val errorId =
                        resources.getIdentifier(
                            "ERROR_${exception.code}",
                            "string",
                            requireContext().packageName
                        )
                    if (errorId == 0) {
                        getString(
                            R.string.dvr_error_generic_with_code,
                            exception.code.toString()
                        )
                    } else {
                        getString(errorId)
                    }
                } catch (ex: Exception) {
                    getString(R.string.generic_error)
                }
            } else {
                getString(R.string.generic_error)
            }
            val fragmentManager = requireActivity().supportFragmentManager
            val confirmText = getString(R.string.dialog_ok)
            val config = CustomDialogFragment.CustomDialogFragmentParams(message = errorMessage, confirmText = confirmText)
            val transaction = fragmentManager.beginTransaction()
            // A previous CustomDialogFragment is removed in the same transaction, so only one
            // error dialog shows.
            val previous = fragmentManager.findFragmentByTag("CustomDialogFragment")
            if (previous != null) {
                transaction.remove(previous)
            }
            transaction.addToBackStack(null)
            val dialog = CustomDialogFragment(config)
            dialog.setStyle(0, R.style.CustomAlertDialog)
            dialog.show(transaction, "CustomDialogFragment")
            dialog.setStyle(0, R.style.CustomAlertDialog)
            Log.e("DvrListFragment", exception.grabStackTrace())
            hideLoading()
            updateEmptyState()
        }
    }

    /**
     * Reads adapter.devices, the list being shown, to toggle noDeviceMessage.
     */
    private fun updateEmptyState() {
        if (adapter.devices.isEmpty())
            binding!!.noDeviceMessage.show()
        else
            binding!!.noDeviceMessage.hide()
    }
}
