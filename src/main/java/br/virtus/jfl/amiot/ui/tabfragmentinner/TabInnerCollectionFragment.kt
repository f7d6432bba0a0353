/*
 * A tab screen shows zone and floorplan tabs for one partition of the connected SoltaVo station,
 * and it also serves as the ConnectionView of the ConnectionPresenter singleton. In onResume it
 * subscribes to the shared view model, binds the presenter and initializes SoltaVoSession with it;
 * onStop undoes the subscription. Status and programming callbacks are forwarded to the view model
 * as events, and the view model's uiState, navigationState and tabState LiveData are observed in
 * onViewCreated to show dialogs, navigate or switch tabs. A single loadingDialog is shared by
 * handleLoading, handleHideLoading and onDestroyView. Connection losses go through
 * showTryConnectAgain, which reconnects in place while MainActivity.shouldReconnect is set and
 * otherwise opens the reconnect screen.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner

import br.virtus.jfl.amiot.ui.tabfragment.Cleared
import br.virtus.jfl.amiot.ui.tabfragment.Dismissed
import br.virtus.jfl.amiot.ui.tabfragment.NavigationCleared
import br.virtus.jfl.amiot.ui.tabfragment.Refresh
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.TabCollectionAdapter
import br.virtus.jfl.amiot.data.repository.CommandControlProvider
import br.virtus.jfl.amiot.databinding.TabInnerCollectionFragmentBinding
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.tabfragment.SoltaVoUpdatedEvent
import br.virtus.jfl.amiot.ui.tabfragment.NavigationState
import br.virtus.jfl.amiot.ui.tabfragment.OnErrorEvent
import br.virtus.jfl.amiot.ui.tabfragment.OnLoadingEvent
import br.virtus.jfl.amiot.ui.tabfragment.ProgrammingUpdated
import br.virtus.jfl.amiot.ui.tabfragment.Reset
import br.virtus.jfl.amiot.ui.tabfragment.StatusUpdated
import br.virtus.jfl.amiot.ui.tabfragment.TabEvent
import br.virtus.jfl.amiot.ui.tabfragmentinner.zone.TabZoneFragment
import br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.TabFloorplanFragment
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.showLoading3
import com.google.android.material.tabs.TabLayoutMediator
import app.soltavo.ConnectionPresenter
import app.soltavo.ConnectionView
import programming.SoltaVoSession

class TabInnerCollectionFragment : BaseFragment(), ConnectionView {

    companion object {
        private const val logTag: String = "TabInnerCollectionFragment"
    }

    /**
     * The view model is scoped to the activity, so it is shared with other fragments of the same
     * activity that request the same type. The factory is used only when that instance is first
     * created.
     */
    private val viewModel: TabInnerCollectionViewModel by activityViewModels {
        TabInnerCollectionViewModelFactory(
            CommandControlProvider(),
        )
    }
    private lateinit var tabCollectionAdapter: TabCollectionAdapter
    /**
     * This flag is set to true in onViewCreated and passed as is_logged_in_dvr when navigating to
     * the users screen.
     */
    private var loggedInDvr: Boolean = false
    /**
     * The binding is non-null only between onCreateView and onDestroyView. Every binding!! in this
     * class relies on being called inside that window.
     */
    private var binding: TabInnerCollectionFragmentBinding? = null
    /**
     * The presenter is fetched lazily in onResume. The soltaVoConnector!! in showTryConnectAgain
     * relies on onResume having run first.
     */
    private var soltaVoConnector: ConnectionPresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TabInnerCollectionFragmentBinding.inflate(inflater, container, false)

        // When no station is connected, the app name is used instead. The result is kept in
        // viewModel.tag, which is later handed to the reconnect screen.
        val stationName = viewModel.commandControlProvider.connectedSoltaVo?.getSoltaVoName()
            ?: AMApplication.applicationContext().getString(
                R.string.app_name
            )
        viewModel.tag = stationName

        return binding!!.root
    }

    override fun onDestroyView() {
        // The dialog is dismissed before its reference is dropped, because once the reference is
        // gone the dialog could no longer be dismissed.
        handleHideLoading()
        loadingDialog = null
        binding = null
        super.onDestroyView()
    }

    override fun onProgrammingUpdated() {
        Log.d(logTag, "onProgrammingUpdated")
        super.onProgrammingUpdated()
        // The event is forwarded to the view model, which passes it on to its subscribers.
        viewModel.notifySoltaVoEvent(ProgrammingUpdated)
    }

    override fun onResume() {
        super.onResume()
        // This subscription is paired with the unsubscribe in onStop.
        viewModel.subscribeToSoltaVoEvent(this)

        if (soltaVoConnector == null) {
            soltaVoConnector = ConnectionPresenter.getInstance()
        }
        soltaVoConnector!!.setView(this)

        // The session is re-initialized with the presenter on every resume, after the presenter's
        // view has been pointed at this fragment.
        SoltaVoSession.initialize(soltaVoConnector)

        // With no station in the session, the screen goes straight into the reconnect flow.
        if (SoltaVoSession.getInstance().getSoltaVo() == null) {
            showTryConnectAgain(null)
        }
    }

    override fun onStatusUpdated() {
        Log.d(logTag, "onStatusUpdated")
        super.onStatusUpdated()
        viewModel.notifySoltaVoEvent(StatusUpdated)
    }

    override fun onStop() {
        super.onStop()
        viewModel.unsubscribeToSoltaVoEvent(this)
    }

    override fun onUpdatingProgramming() {
        Log.d(logTag, "onProgrammingUpdated")
        viewModel.notifySoltaVoEvent(
            SoltaVoUpdatedEvent
        )
        super.onUpdatingProgramming()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loggedInDvr = true

        // Bundle.getInt returns 0 when the key is absent. So id is null only when there are no
        // arguments at all, and a missing key looks up partition 0.
        val id = arguments?.getInt("PARTITION_ID")

        // The pager is built only when the session holds a station; otherwise it keeps no adapter.
        SoltaVoSession.getInstance().getSoltaVo()?.let {
            val partition = if (id != null) {
                it.getPartitionById(id)
            } else null

            val actionBar = (requireActivity() as AppCompatActivity).supportActionBar

            // Vulcan stations are titled with their place name. Other stations use the partition
            // name, which is null when id is null or no partition matches.
            actionBar?.setTitle(if (SoltaVoHelper.isVulcanStation(it)) {
                it.placeName
            } else {
                partition?.name
            })

            // Each factory writes the partition id into a companion field of its fragment class
            // just before creating an instance. The id reaches the tabs through that shared field,
            // not through arguments.
            val tabFunctions = arrayListOf<() -> Fragment>(
                {
                    TabZoneFragment.zoneId = id
                    TabZoneFragment()
                },
                {
                    TabFloorplanFragment.PartitionID = id
                    TabFloorplanFragment()
                }
            )

            val tabTitles = arrayListOf(
                requireActivity().getString(R.string.tab_zone),
                requireActivity().getString(R.string.tab_floorplan),
            )

            tabCollectionAdapter = TabCollectionAdapter(
                this,
                tabFunctions,
                tabTitles
            )
            binding!!.pager.adapter = tabCollectionAdapter

            // The mediator links tabs to pager pages by position and labels each one from
            // tabTitles.
            TabLayoutMediator(
                binding!!.tabLayout,
                binding!!.pager
            ) { tab, position ->
                tab.text = tabTitles[position]
            }.attach()
        }

        viewModel.uiState.observe(getViewLifecycleOwner()) { event ->
            when (event) {
                is OnErrorEvent -> {
                    val message = event.message
                    Log.e(logTag, "error message: $message")
                    // The existing dialog is looked up by tag and reused, so repeated errors
                    // update one dialog instead of stacking new ones. The try block also catches
                    // requireActivity failing when the fragment is detached.
                    try {
                        val supportFragmentManager =
                            requireActivity().supportFragmentManager
                        val previousDialog =
                            supportFragmentManager.findFragmentByTag("custom_error_dialog")
                        val errorDialog =
                            previousDialog as CustomErrorDialog? ?: CustomErrorDialog()

                        errorDialog.setRetainInstance(true)
                        errorDialog.message = message

                        errorDialog.listener = null

                        // A dialog that is already added is not shown again; only its message is
                        // replaced.
                        if (errorDialog.isAdded().not()) {
                            errorDialog.apply {
                                setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                                setCancelable(false)
                                show(this@TabInnerCollectionFragment.requireActivity().supportFragmentManager)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(logTag, "onShowError: ", e)
                    }
                }

                is OnLoadingEvent -> {
                    handleLoading(event.message)
                }

                is Refresh -> {
                    handleHideLoading()
                }

                is Reset -> {
                    // The view model state is cleared before this screen is popped off the back
                    // stack.
                    viewModel.clearState()

                    findNavController().popBackStack()
                }
            }
        }

        viewModel.navigationState.observe(
            getViewLifecycleOwner()
        ) { event ->
            Log.d(logTag, "status - navigation event")
            when (event) {
                NavigationCleared -> {
                    Log.d(logTag, "No navigation needed: idle")
                }

                Dismissed -> {
                    // The users screen opens only when the connected station has a code. The
                    // navigation state is then cleared, because LiveData redelivers its latest
                    // value to a new observer, and a stale Dismissed would navigate again.
                    val num =
                        viewModel.commandControlProvider.connectedSoltaVo?.code

                    if (num != null) {
                        val bundle = Bundle().apply {
                            putInt("soltaVoCode", num)
                            putBoolean("is_logged_in_dvr", loggedInDvr)
                        }
                        findNavController()
                            .navigate(
                                R.id.action_tabInnerCollectionFragment_to_soltaVoUsersFragment,
                                bundle,
                                null
                            )
                        viewModel.clearNavigationState()
                    }
                }

                Cleared -> {
                    val connectedSoltaVo = viewModel.commandControlProvider.connectedSoltaVo

                    val associatedUserNumber = connectedSoltaVo?.let {
                        // The user is found by the profile's user code, and that user's id is
                        // passed on. Both !! operators throw if the profile or the matching user
                        // is missing.
                        it.getUserByCode(it.userProfile!!.user)!!.getId()
                    }

                    if (associatedUserNumber != null) {
                        val bundle = Bundle().apply {
                            putInt("associated_user", associatedUserNumber)
                        }
                        findNavController().navigate(
                            R.id.action_tabInnerCollectionFragment_to_editSoltaVoUserFragment,
                            bundle,
                            null
                        )
                        viewModel.clearNavigationState()
                    }
                }
            }
        }

        viewModel.tabState.observe(viewLifecycleOwner) { state ->
            when (state) {
                // The first page is the zone tab. The state is cleared afterwards so the reset
                // applies once and not again on re-observation.
                DefaultInnerTab -> {
                    binding!!.pager.currentItem = 0
                    viewModel.clearTabState()
                }
                AlternateInnerTab -> {
                    Log.d(logTag, "TabInnerCollectionEventIdle")
                }
            }
        }


        val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // The callback is bound to the view lifecycle, so it stops handling back presses once the
        // view is destroyed. It goes to home first and then to the tab collection, so the tab
        // collection ends up on top of home.
        onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().navigate(
                        R.id.nav_home,
                        null,
                        null
                    )
                    findNavController().navigate(R.id.action_navigation_home_to_tabCollectionFragment, null, null)
                }
            })
    }

    /**
     * This presenter callback and the next few only log.
     */
    override fun showConnectingToSoltaVoDialog(message: String?) {
        Log.d(logTag, "showConnectingToSoltaVoDialog() called with: s = $message")
    }

    override fun onSoltaVoDisconnected(isUserCancelled: Boolean) {
        Log.d(logTag, "onSoltaVoDisconnected")
    }

    override fun showConnectedToSoltaVo(name: String?) {
        Log.d(logTag, "showConnectedToSoltaVo() called with: name = $name")
    }

    override fun showConnectPasswordDialog() {
        Log.d(logTag, "showConnectPasswordDialog() called")
    }

    override fun onSoltaVoConnected() {
        Log.d(logTag, "onSoltaVoConnected")
    }

    override fun showSoltaVoConnectError(message: String?) {
        Log.d(logTag, "showSoltaVoConnectError() called with: message = $message")
    }

    override fun showSoltaVoTimeOut(message: String?) {
        Log.d(logTag, "showSoltaVoTimeOut() called with: message = $message")
        // A timeout enters the same reconnect flow as a missing station.
        showTryConnectAgain(message)
    }

    override fun showWarningMessage(warningMessage: String?) {
        Log.d(logTag, "showWarningMessage() called with: message = $warningMessage")
        // The dialog is built only for a non-null message; for null, let yields null and ?.show is
        // skipped.
        warningMessage?.let {
            AlertUtil.createDialog(
                requireContext(),
                AlertUtil.AlertConfig(
                    message = warningMessage
                ),
                null,
                null
            )
        }?.show()
    }

    override fun showInvalidSession() {
        Log.d(logTag, "showInvalidSession() called")
        val supportFragmentManager = requireActivity().supportFragmentManager
        val message = requireContext().getString(R.string.error_session_expired)
        // The session-expired dialog is shown non-cancelable, so the user must act on it.
        val dialog = InvalidTokenDialog.Factory.create(supportFragmentManager, message)
        dialog.setCancelable(false)
        dialog.apply {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
            show(supportFragmentManager)
        }
    }

    override fun hideWaitDialog() {
        Log.d(logTag, "hideWaitDialog() called")
        handleHideLoading()
    }

    override fun showTryConnectAgain(message: String?) {
        Log.d(logTag, "showTryConnectAgain() called with: message = [$message]")
        // the first attempt reconnects in place, later ones open the reconnect screen
        if ((activity as MainActivity).shouldReconnect) {
            (activity as MainActivity).shouldReconnect = false
            // When online, a wait indicator is shown and the presenter reconnects, using its saved
            // station if it has none loaded.
            if (NetworkUtils.isInternetAvailable()) {
                showLoading3(
                    this,
                    getString(R.string.hint_please_wait)
                )
                val connector = soltaVoConnector!!
                if (connector.soltaVo == null) {
                    connector.soltaVo = connector.getSavedSoltaVo()
                }
                connector.connectToSoltaVo(connector.soltaVo)
            } else {
                // When offline, loading is hidden and a non-cancelable alert is shown. Its action
                // clears the state and leaves this screen.
                val message = getString(R.string.error_no_internet_connection)
                handleHideLoading()
                AlertUtil.showDialog(
                    requireContext(),
                    AlertUtil.AlertConfig(
                        isCancelable = false,
                        message = message
                    ),
                    {
                        viewModel.clearState()
                        findNavController().popBackStack()
                    }
                )
            }
        } else {
            try {
                // navigate to the reconnect screen
                handleHideLoading()

                Log.d(logTag, "navigateToReconnectSoltaVoFragment() called")
                // The station name was stored in viewModel.tag by onCreateView.
                val stationName = viewModel.tag
                handleHideLoading()
                val bundle = Bundle().apply {
                    putString("soltaVoName", stationName)
                }
                findNavController().navigate(R.id.action_tabInnerCollectionFragment_to_reconnectDeviceFragment, bundle, null)
            } catch (e: Exception) {
                // Navigation failures are logged instead of thrown, for example when the current
                // destination has no such action.
                Log.e(logTag, "showTryConnectAgain: ", e)
            }
        }
    }

    override fun showWaitingMessage(message: String?, timeoutInMilliseconds: Long) {
        Log.d(logTag, "showWaitingMessage() called with: message = $message, timeoutInMilliseconds = $timeoutInMilliseconds")

        // Only a non-null message shows loading; the timeout is used for logging only.
        message?.let {
            handleLoading(message)
        }
    }

    /**
     * At most one loading dialog is tracked. handleLoading replaces it, and handleHideLoading
     * dismisses it without clearing the reference.
     */
    private var loadingDialog: AlertDialog? = null
    fun handleLoading(message: String?) {
        Log.d(logTag, "handleLoading() called with: message = $message")
        try {
            // The previous dialog is dismissed first, so two consecutive loading messages leave
            // only the newest dialog on screen.
            loadingDialog?.dismiss()

            loadingDialog = AlertUtil.createLoadingDialog(requireContext(), message)

            loadingDialog?.show()

        } catch (e: Exception) {
            // On failure, for example when requireContext throws while detached, loadingDialog may
            // still hold the old, already dismissed dialog.
            Log.d(logTag, "failed to handle loading")
        }
    }

    fun handleHideLoading() {
        try {
            // Dismissing an already dismissed dialog has no effect, so this may be called
            // repeatedly, as onDestroyView and showTryConnectAgain do.
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            Log.e(
                logTag, "hideLoading: ", e
            )
        }
    }
}
