/*
 * Lists the stations of the signed-in account from the local database, sorted by name, and
 * refreshes them through HomeViewModel on first creation and on each swipe. Results come back
 * through HomeStatusObserver and UiStateCallback. The screen also connects to a station through
 * the ConnectionPresenter singleton: onResume makes it the presenter's view and initialises
 * SoltaVoSession with it, and onPause detaches it only when it is still the current view. The
 * ConnectionView callbacks hide the loading state and then show toasts, error dialogs or the
 * password dialog, so they must run on the main thread.
 */
package br.virtus.jfl.amiot.ui.home

import org.koin.core.annotation.KoinInternalApi
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.soltavo.ConnectionPresenter
import app.soltavo.ConnectionView
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.AlertUtil
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.databinding.FragmentHomeBinding
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.ui.dialogs.ConnectingDialog
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener2
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.dialogs.PasswordDialog
import br.virtus.jfl.amiot.ui.dialogs.PasswordDialogViewModel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import programming.SoltaVoSession
import java.text.Collator

/**
 * Lists the user's alarm stations, refreshes them from the cloud and connects to one. While
 * resumed it is the view of the shared ConnectionPresenter.
 */
class HomeFragment : BaseFragment(), ConnectionView, HomeMarker {

    companion object {
        /** Shared with the search menu listeners, so a recreated screen reopens the search. */
        var searchExpanded = false
    }

    /**
     * This is null outside the view's lifetime, so methods that callbacks can reach use safe
     * calls.
     */
    private var binding: FragmentHomeBinding? = null

    /**
     * The JVM name avoids a clash with the explicit getViewModel function below.
     */
    @get:JvmName("homeViewModel")
    val viewModel: HomeViewModel by lazy(LazyThreadSafetyMode.NONE, HomeViewModelInjector(this))

    /**
     * The lazy is created on first use, in the old-firmware coroutine, which runs on the main
     * thread, so it needs no locking.
     */
    private val warningMessageDataSource by lazy(
        LazyThreadSafetyMode.NONE,
        RemoteWarningMessageDataSourceInjector(this)
    )

    /**
     * The opt-in is needed because getKoinScope is internal Koin API, and the view model's uiState
     * is observed in onViewCreated.
     */
    @OptIn(KoinInternalApi::class)
    private val labelViewModel: PasswordDialogViewModel by ViewModelLazy(
        PasswordDialogViewModel::class,
        ViewModelStoreProvider(ActivityProvider(this)),
        ViewModelFactoryProvider(ActivityProvider(this), getKoinScope())
    )

    var stationAdapter: SoltaVoAdapter? = null
    var searchMenuItem: MenuItem? = null
    /**
     * While this is true, updateUI and onStatusUpdated skip reloading the list, but updateUI still
     * stops the swipe spinner.
     */
    var uiUpdatesPaused = false
    /**
     * Guards showConnectPasswordDialog against a second dialog, and is reset when the dialog is
     * destroyed.
     */
    var passwordDialogShown = false
    /**
     * Consumed by handlePendingFirmwareMessage, which clears it only when it actually shows the
     * dialog.
     */
    var pendingFirmwareMessage: String? = null
    /**
     * While this is non-null, no new firmware warning is shown and the pending message waits.
     */
    var firmwareWarningDialog: CustomErrorDialog? = null
    var errorDialog: CustomErrorDialog? = null
    var stationConnection: ConnectionPresenter? = null
    private var waitDialog: AlertDialog? = null
    /**
     * Runs the loading timeout on the main thread, and showLoading clears any earlier timeout
     * before posting a new one.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun getViewModel(): HomeViewModel = viewModel

    fun getSharedViewModel(): PasswordDialogViewModel = labelViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentHomeBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        // The adapter starts empty, and showAllAlarmStations fills it later in onViewCreated.
        val adapter = SoltaVoAdapter(ArrayList(), viewModel)
        adapter.onItemSelected = { station -> connect(station) }
        adapter.onDisconnectClick = { SoltaVoSession.getInstance().disconnect() }
        adapter.onStationClick = { HomeDialogRunnable(this, 1).run() }
        adapter.onDeleteClick = { station -> showDeleteDialog(station) }
        adapter.onOverflowClick = { station -> editStation(station) }
        stationAdapter = adapter
        binding.rvAlarmStations.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAlarmStations.adapter = adapter
        // The spinner is turned on first, and updateUI or handleHideLoading turns it off when the
        // refresh ends.
        binding.swiperefresh.setOnRefreshListener {
            showRefreshDialog()
            viewModel.refreshData()
        }
        binding.fabAddAlarmStation.setOnClickListener(DialogClickListener2(this, 9))

        viewModel.stateLiveData.observe(viewLifecycleOwner, HomeStatusObserver(this))
        val uiStateCallback = UiStateCallback(this)
        labelViewModel.uiState.observe(viewLifecycleOwner) { uiStateCallback(it) }

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Clearing the menu first keeps menu_home items from stacking on top of items that
                // were already inflated.
                menu.clear()
                menuInflater.inflate(R.menu.menu_home, menu)
                setupSearchView(menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
        }, viewLifecycleOwner)

        showAllAlarmStations()
        // The saved state is null only on first creation, so a recreated screen shows the local
        // list without asking the cloud again.
        if (savedInstanceState == null) {
            showRefreshDialog()
            viewModel.refreshData()
        }
    }

    private fun setupSearchView(menu: Menu) {
        val manager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchMenuItem = menu.findItem(R.id.menu_search)
        searchMenuItem?.setOnMenuItemClickListener(
            br.virtus.jfl.amiot.ui.cftvmanager.CFTVMenuItemClickListener(1)
        )
        val searchView = searchMenuItem?.actionView as SearchView?
        searchView?.apply {
            setSearchableInfo(manager.getSearchableInfo(requireActivity().componentName))
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Returning false lets SearchView run its default submit handling as well.
                    stationAdapter?.filter?.filter(query)
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    stationAdapter?.filter?.filter(newText)
                    return false
                }
            })
        }
        // The flag outlives the fragment, so a recreated menu reopens the search field.
        if (searchExpanded) {
            searchMenuItem?.expandActionView()
        }
    }

    override fun onResume() {
        super.onResume()
        // The existing presenter is reused, and the singleton is fetched only on the first resume.
        if (stationConnection == null) {
            stationConnection = ConnectionPresenter.getInstance()
        }
        stationConnection!!.view = this
        // The session is initialised again on every resume, with this screen's presenter.
        SoltaVoSession.initialize(stationConnection)
        // Rebinds every row so the list matches the session as it is now.
        stationAdapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // Another screen may have become the view since then, and this check keeps that screen
        // attached.
        if (stationConnection?.view === this) {
            stationConnection!!.view = null
        }
    }

    /** Reads the stations of the signed-in account from the local database. */
    fun showAllAlarmStations() {
        val email = AccountUtils.getAccountEmail(requireContext())
        // Only the stations saved under the current account's e-mail are read.
        val stations = DatabaseHelper.getInstance().soltaVoDAO.getAllAlarmStationsByEmail(email)
        // A locale Collator orders names by the device language's rules, so accented and
        // differently cased names sort next to their plain forms.
        app.ui.actions.UiActionRunnable(11, this, stations.sortedWith(SoltaVoNameComparator<SoltaVo>(Collator.getInstance()))).run()
        // The empty label follows the whole stored list, not the search filter.
        binding?.tvEmptyList?.visibility = if (stations.isEmpty()) View.VISIBLE else View.GONE
    }

    fun updateAllAlarmStations() {
        showAllAlarmStations()
    }

    fun updateUI() {
        if (!uiUpdatesPaused) {
            showAllAlarmStations()
        }
        binding?.swiperefresh?.isRefreshing = false
    }

    fun showRefreshDialog() {
        binding?.swiperefresh?.isRefreshing = true
    }

    /** Reconnects to the station saved as connected, when the session is not connected yet. */
    fun connectToSoltaVoIfNeeded() {
        // This also works before onResume, fetching and storing the singleton on first use.
        val connection = stationConnection ?: ConnectionPresenter.getInstance().also {
            stationConnection = it
        }
        if (!SoltaVoSession.getInstance().isConnected) {
            // When no station is saved as connected, nothing happens.
            connection.savedSoltaVo?.let { connect(it) }
        }
    }

    private fun connect(station: SoltaVo) {
        val connection = stationConnection ?: ConnectionPresenter.getInstance().also {
            stationConnection = it
        }
        // The view is set before connecting, so the connection callbacks reach this screen even
        // when it was not resumed.
        connection.view = this
        connection.connectToSoltaVo(station)
    }

    private fun showDeleteDialog(station: SoltaVo) {
        val dialog = DeleteCardDialog()
        dialog.soltaVo = station
        dialog.listener = HomeDeleteCardListener(this)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
        dialog.show(requireActivity().supportFragmentManager, "DELETE_CARD_DIALOG")
    }

    private fun editStation(station: SoltaVo) {
        // Collapsing the search and clearing the flag keeps the search from reopening when the
        // user comes back.
        searchMenuItem?.collapseActionView()
        searchExpanded = false
        val args = Bundle()
        args.putInt("SOLTAVO_CODE", station.code)
        findNavController().navigate(R.id.createSoltaVoFragment, args)
    }

    fun handleHideLoading() {
        binding?.swiperefresh?.isRefreshing = false
        // The dismiss is wrapped in try because the dialog's window may already be gone, and the
        // field is cleared either way.
        try {
            waitDialog?.dismiss()
        } catch (e: Exception) {
            Log.e("HomeFragment", "handleHideLoading: ", e)
        }
        waitDialog = null
    }

    fun showLoading(timeout: Long, message: String) {
        // Any earlier dialog is closed first. For example, showLoading(5000, text) shows one
        // dialog and hides it 5 s later unless something hides it sooner.
        handleHideLoading()
        waitDialog = with(AlertUtil) { requireContext().showLoadingDialog(message) }
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ handleHideLoading() }, timeout)
    }

    fun showMigrationError(message: String) {
        val manager = requireActivity().supportFragmentManager
        CustomErrorDialog.CustomErrorDialogFactory.newInstance(manager, message).show(manager)
    }

    fun showErrorWithResource(messageId: Int, connectAfter: Boolean) {
        val manager = requireActivity().supportFragmentManager
        // The first instance is created without a listener, which is enough when no reconnect
        // follows.
        val dialog = CustomErrorDialog.CustomErrorDialogFactory
            .newInstanceWithListener(manager, getString(messageId), null)
        errorDialog = dialog
        dialog.show(manager)
        if (connectAfter) {
            // The shown dialog is registered under its tag, so the factory hands back the same
            // instance and attaches the callback to it.
            CustomErrorDialog.CustomErrorDialogFactory.newInstanceWithListener(
                manager, getString(messageId), DismissDialogCallback(dialog, this)
            )
        }
    }

    fun handleErrorOnLastPendingTask() {
        showMigrationError(getString(R.string.error_pending_purchase_validation))
        connectToSoltaVoIfNeeded()
    }

    fun handlePendingFirmwareMessage() {
        // When a firmware dialog is already open, the message stays pending for the next call.
        val message = pendingFirmwareMessage ?: return
        if (firmwareWarningDialog != null) return
        // The message is cleared before the dialog opens, so it is shown only once.
        pendingFirmwareMessage = null
        val manager = requireActivity().supportFragmentManager
        val dialog = CustomErrorDialog.CustomErrorDialogFactory
            .newInstanceWithListener(manager, message, HomeDialogDismissListener(this))
        firmwareWarningDialog = dialog
        dialog.show(manager)
    }

    fun signOut() {
        MainActivity.signOut(requireActivity() as MainActivity)
    }

    // region SoltaVoListener
    override fun onStatusUpdated() {
        super.onStatusUpdated()
        // Status updates can arrive off the main thread, so the list refresh goes through
        // runOnUiThread, and it is skipped once the fragment is detached.
        if (!uiUpdatesPaused) {
            activity?.runOnUiThread(HomeNotifyRunnable(this, 0))
        }
    }

    override fun onSoltaVoDisconnected(stationSuspended: Boolean) {
        super.onSoltaVoDisconnected(stationSuspended)
        // A disconnect refreshes the list even while updates are paused.
        activity?.runOnUiThread(HomeNotifyRunnable(this, 0))
    }

    override fun onOldFirmwareDetected(s: String?) {
        // A null firmware code is ignored.
        val code = s ?: return
        lifecycleScope.launch {
            warningMessageDataSource.fetchWarningMessage(code)
                .fold(OldFirmwareNameCallback(this@HomeFragment), OldFirmwareErrorCallback)
            // This runs after fold in the same coroutine, so it sees whatever the callbacks left
            // in pendingFirmwareMessage.
            handlePendingFirmwareMessage()
        }
    }
    // endregion

    // region ConnectionView
    override fun showWarningMessage(messge: String?) {
        handleHideLoading()
        // Once the fragment is detached the toast is skipped, but the loading state is still
        // cleared.
        context?.let { Toast.makeText(it, messge, Toast.LENGTH_LONG).show() }
    }

    override fun showWaitingMessage(msg: String?, timeout: Long) {
        // A null message falls back to the generic please-wait text, and timeout is the number of
        // milliseconds before the dialog closes itself.
        showLoading(timeout, msg ?: getString(R.string.hint_please_wait))
    }

    override fun hideWaitDialog() {
        handleHideLoading()
    }

    override fun showTryConnectAgain(localizedMessage: String?) {
        HomeDialogRunnable(this, 2).run()
        handleHideLoading()
        // A null message gives an error dialog with empty text.
        showMigrationError(localizedMessage ?: "")
    }

    override fun showSoltaVoConnectError(msg: String?) {
        HomeDialogRunnable(this, 2).run()
        handleHideLoading()
        showMigrationError(msg ?: "")
    }

    override fun showSoltaVoTimeOut(msg: String?) {
        HomeDialogRunnable(this, 2).run()
        handleHideLoading()
        showMigrationError(msg ?: "")
    }

    override fun showConnectedToSoltaVo(msg: String?) {
        HomeDialogRunnable(this, 2).run()
        handleHideLoading()
        HomeDialogRunnable(this, 0).run()
        HomeDialogRunnable(this, 1).run()
    }

    override fun showInvalidSession() {
        handleHideLoading()
        val manager = requireActivity().supportFragmentManager
        // This is only a dialog, and signing out is left to that dialog.
        InvalidTokenDialog.Factory.create(manager, getString(R.string.error_session_expired)).show(manager)
    }

    override fun showConnectingToSoltaVoDialog(localizedMessage: String?) {
        val manager = requireActivity().supportFragmentManager
        ConnectingDialog.ConnectingDialogFactory
            .newInstance(localizedMessage ?: "", manager, null)
            .show(manager)
    }

    override fun showConnectPasswordDialog() {
        // While a password dialog is open, further requests are ignored.
        if (passwordDialogShown) return
        handleHideLoading()
        val dialog = PasswordDialog()
        // The dialog gets the presenter so it can carry on the connection with the typed password.
        dialog.connectionPresenter = stationConnection
        dialog.isCancelable = false
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
        try {
            // The flag is set only after show succeeds, so after a failure the next request tries
            // again.
            dialog.show(requireActivity().supportFragmentManager, "dialog_password_station")
            passwordDialogShown = true
            // The dialog ends (OK, Cancel) by dismissing itself: the next Connect asks again.
            dialog.lifecycle.addObserver(androidx.lifecycle.LifecycleEventObserver { _, event ->
                if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) passwordDialogShown = false
            })
        } catch (e: Exception) {
            Log.e("HomeFragment", "showConnectPasswordDialog: ", e)
        }
    }
    // endregion
}
