/*
 * Shows a tabbed pager for the device held by the view model's command control provider, picking
 * tabs from its model, user permissions, PGMs, problems and intrusions. It also acts as the
 * ConnectionView for ConnectionPresenter: session callbacks rebuild the tabs, forward events to
 * the view model, or show and hide wait, connecting and error dialogs. onCreateView builds the
 * binding and title text; onViewCreated builds the tabs, then starts observers, may jump to the
 * inner collection and registers the page callback. onResume rebinds the presenter and retries the
 * connection when the session is down. The set of tab signatures in the view model and the
 * "APP_SETTINGS" preferences carry state across view recreations.
 */
package br.virtus.jfl.amiot.ui.tabfragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.data.adapter.TabCollectionAdapter
import br.virtus.jfl.amiot.data.repository.CommandControlProvider
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.ui.dialogs.ConnectingDialog
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.tabfragment.alarm.TabAlarmFragment
import br.virtus.jfl.amiot.ui.tabfragment.gate.TabGateFragment
import br.virtus.jfl.amiot.ui.tabfragment.intrusion.TabIntrusionFragment
import br.virtus.jfl.amiot.ui.tabfragment.partition.TabPartitionFragment
import br.virtus.jfl.amiot.ui.tabfragment.pgm.TabPgmFragment
import br.virtus.jfl.amiot.ui.tabfragment.problem.TabProblemFragment
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showLoading
import app.soltavo.ConnectionPresenter
import app.soltavo.ConnectionView
import app.binding.TabPagerBinding
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import programming.SoltaVoSession

@Keep
class TabCollectionFragment : BaseFragment(), ConnectionView {

    /**
     * Scoped to the activity, so the view model and its soltaVoListeners outlive this fragment's
     * view; the factory and its CommandControlProvider are only used when the activity has no
     * instance yet.
     */
    private val viewModel: TabCollectionViewModel by activityViewModels {

        TabCollectionViewModelFactory(
            CommandControlProvider()
        )
    }

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding: TabPagerBinding get() = _binding!!
    private var _binding: TabPagerBinding? = null
    /**
     * Assigned only when setupTabLayout rebuilds the pager; the page callback and
     * tryToNavigateToTab read it, and the callback's try block absorbs the error if it was never
     * set.
     */
    private lateinit var tabCollectionAdapter: TabCollectionAdapter

    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var shouldNavigateToTabInnerCollection = false
    /**
     * Becomes true once the page callback is registered; until then onPageSelected does not save
     * the selected tab.
     */
    private var isTabInitialized: Boolean = false
    private var connectionDialogsPresenter: ConnectionPresenter? = null
    private var waitDialog: WaitDialog? = null
    /**
     * Set when the session is connected but no tab is allowed; it then blocks navigation to the
     * reconnect screen so the permission error stays in front.
     */
    private var withoutPermission = false
    /**
     * Set true in init and passed to the users screen under IS_LOGGED_IN_DVR.
     */
    private var isLoggedInDVR = false
    private var errorDialog: CustomErrorDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.tab_collection_fragment, container, false)
        // Tracks which required view is looked up, so the exception names the one that was
        // missing, e.g. tabLayout when the pager exists but the tab layout does not.
        var missingId = R.id.pager
        val viewPager = view.findViewById<ViewPager2>(R.id.pager)
        if (viewPager != null) {
            missingId = R.id.tabLayout
            val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
            if (tabLayout != null) {
                _binding = TabPagerBinding(view as ConstraintLayout, viewPager, tabLayout)
                // The title falls back to the app name when no device is connected or it has no
                // name.
                viewModel.currentMessage =
                    viewModel.commandControlProvider.connectedSoltaVo?.getSoltaVoName()
                        ?: AMApplication.application.getString(R.string.app_name)
                // Needed so onOptionsItemSelected receives the home/up item.
                setHasOptionsMenu(true)
                return binding.root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before the binding is cleared, because unregistering reads binding.pager.
        unregisterOnPageChangeListener()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val supportActionBar = (requireActivity() as AppCompatActivity).supportActionBar
        if (supportActionBar != null) {
            supportActionBar.title = viewModel.currentMessage
        }
        // init builds the adapter before the page callback is registered, so the callback can
        // resolve tab names; checkDestination may then navigate straight on to the inner
        // collection.
        init()
        checkDestination()
        registerOnPageChangeListener()
        // Tied to viewLifecycleOwner, so it is dropped with the view; back always goes to home
        // rather than popping the stack.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backToHome()
            }
        }
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, callback)
    }

    private fun checkDestination() {
        arguments?.let {
            shouldNavigateToTabInnerCollection = it.getBoolean(SHOULD_NAVIGATE_TO_TAB_INNER_COLLECTION, false)
        }
        Log.d(TAG, "navigateToBackPath checkDestination tabInnerCollection: $shouldNavigateToTabInnerCollection")
        // A value of -1 means no partition was saved; the jump happens only when the argument flag
        // is set and an id exists, e.g. flag true and id 3 opens the inner collection with
        // PARTITION_ID 3.
        val partitionId = requireContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
            .getInt("last_partition_id_zone", -1)
        if (shouldNavigateToTabInnerCollection && partitionId != -1) {
            Log.d(TAG, "navigateToBackPath partitionId:$partitionId")
            val args = Bundle().apply {
                putInt("PARTITION_ID", partitionId)
            }
            findNavController().navigate(
                R.id.action_tabCollectionFragment_to_tabInnerCollectionFragment,
                args
            )
        }
    }

    private fun init() {
        setupTabLayout(true)
        subscribeToModel()
        isLoggedInDVR = true
    }

    private fun registerOnPageChangeListener() {
        // Read once at registration, so the key uses the account in effect when the view was
        // created.
        val email = AccountUtils.getAccountEmail(context)

        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                try {
                    val tabName = tabCollectionAdapter.getTabNameAt(position)
                    if (!isTabInitialized) {
                        return
                    }
                    val soltaVoCode = viewModel.commandControlProvider.connectedSoltaVo?.code
                    // the last selected tab is remembered per account and alarm station
                    val editor = context!!.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
                    // The tab's display name is stored, not its position, so it can be found again
                    // after the tab list changes. With a null device code the key ends in "null".
                    editor.putString("pref_last_tab_collection_selected$email$soltaVoCode", tabName)
                    editor.apply()
                } catch (e: Exception) {
                    Log.d(TAG, "exc:$e")
                }
            }
        }

        pageChangeCallback?.let {
            binding.pager.registerOnPageChangeCallback(it)
        }
        isTabInitialized = true
    }

    private fun setupTabLayout(forceSetupTabs: Boolean = false) {
        try {
            // Tabs are kept as factories so the adapter creates each fragment on demand; tabs,
            // tabNames and the signature set grow in step.
            val tabs = arrayListOf<() -> Fragment>()
            val tabNames = arrayListOf<String>()
            // This is the view model's live set; it is compared before being cleared below, so the
            // comparison still sees the old signatures.
            val previousListeners: Set<String> = viewModel.soltaVoListeners
            val soltaVoListeners: MutableSet<String> = LinkedHashSet()
            // At most one first tab: QC models get the gate tab, otherwise the partition tab when
            // tabs are visible and the model is not Vulcan 100E, otherwise Vulcan 100E gets the
            // alarm tab only with connection permission.
            if (viewModel.commandControlProvider.connectedSoltaVo?.let { SoltaVoHelper.isQcModel(it.model) } == true) {
                tabs.add { TabGateFragment() }
                tabNames.add(getString(R.string.tab_automator))
                soltaVoListeners.add("automator")
            } else if (viewModel.hasVisibleTabs() && !viewModel.isVulcan100E()) {
                tabs.add { TabPartitionFragment() }
                tabNames.add(getPartitionTabName())
                // Signatures include counts, e.g. "partition:4", so a change in the number of
                // partitions forces a rebuild.
                soltaVoListeners.add("partition:" + (viewModel.commandControlProvider.connectedSoltaVo?.partitions?.size ?: 0))
            } else if (viewModel.isVulcan100E()) {
                val canUserAccessApp = viewModel.commandControlProvider.connectedSoltaVo?.userProfile?.hasConnectionPermission() == true
                if (canUserAccessApp) {
                    tabs.add { TabAlarmFragment() }
                    tabNames.add(getPartitionTabName())
                    soltaVoListeners.add("fire")
                }
            }
            // When the device's OTA is mandatory, the PGM, problem and intrusion tabs are all left
            // out.
            if (viewModel.commandControlProvider.connectedSoltaVo?.let { it.ota!!.isMandatory() } != true) {
                var hasAtLeastOneEnabledPgm = false
                viewModel.commandControlProvider.connectedSoltaVo?.let {
                    val userProfile = it.userProfile
                    if (userProfile != null) {
                        // return@let leaves the let at the first enabled PGM the user may see,
                        // either by a specific permission or by the view-all permission.
                        it.pgms!!.forEach { pgm ->
                            if(pgm.isEnabled && ( userProfile.containsPermissionToPgm(pgm) ||  userProfile.hasViewAllPgmsPermission())){
                                hasAtLeastOneEnabledPgm = true
                                return@let
                            }
                        }
                    }
                }

                if (hasAtLeastOneEnabledPgm) {
                    tabNames.add(requireActivity().applicationContext.getString(R.string.tab_pgm))
                    tabs.add { TabPgmFragment() }
                    soltaVoListeners.add("pgm:" + (viewModel.commandControlProvider.connectedSoltaVo?.pgms?.size ?: 0))
                }
                if (viewModel.commandControlProvider.connectedSoltaVo?.problems?.isNotEmpty() == true) {
                    tabs.add { TabProblemFragment() }
                    val problemsCount = viewModel.commandControlProvider.connectedSoltaVo?.problems?.size ?: 0
                    // The plural label carries the count, e.g. 2 problems gives "problem:2" as its
                    // signature, so a new count both relabels and rebuilds.
                    tabNames.add(
                        requireActivity().applicationContext.getResources().getQuantityString(
                            R.plurals.tab_problems,
                            problemsCount,
                            problemsCount
                        )
                    )
                    soltaVoListeners.add("problem:" + problemsCount)
                }
                if (viewModel.commandControlProvider.connectedSoltaVo?.intrusions?.isNotEmpty() == true) {
                    tabs.add { TabIntrusionFragment() }
                    tabNames.add(requireActivity().applicationContext.getString(R.string.tab_intrusion))
                    val intrusionsCount = viewModel.commandControlProvider.connectedSoltaVo?.intrusions?.size ?: 0
                    soltaVoListeners.add("intrusion:" + intrusionsCount)
                }
            }

            // The pager is rebuilt only when the signature set changed or the caller forces it;
            // init forces it because the new view has no adapter even when the activity-scoped set
            // is unchanged.
            if (soltaVoListeners != previousListeners || forceSetupTabs) {
                viewModel.soltaVoListeners.clear()
                viewModel.soltaVoListeners.addAll(soltaVoListeners)
                tabCollectionAdapter = TabCollectionAdapter(this, tabs, tabNames)
                binding.pager.adapter = tabCollectionAdapter
                TabLayoutMediator(binding.tabs, binding.pager) { tab: TabLayout.Tab, position: Int ->
                    tab.text = tabNames[position]
                }.attach()
                val email = AccountUtils.getAccountEmail(context)
                val soltaVoCode = viewModel.commandControlProvider.connectedSoltaVo?.code
                val lastSelectedTab = context!!.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                    .getString("pref_last_tab_collection_selected$email$soltaVoCode", "")
                // The saved tab is restored only if a tab with that exact name exists in the new
                // list.
                if (tabNames.contains(lastSelectedTab)) {
                    tryToNavigateToTab(lastSelectedTab!!)
                }
            }
            // No tabs while the session is connected means the user has no access: the session is
            // disconnected and a blocking error is shown.
            if (tabs.isEmpty()) {
                val isConnected = SoltaVoSession.getInstance().isConnected
                if (isConnected) {
                    withoutPermission = true
                    showNoPermissionError(getString(R.string.permission_denied_error))
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "exc:$e")
        }
    }

    /**
     * Hides every loader first, then shows a non-cancelable alert whose confirmation returns to
     * home.
     */
    private fun showErrorMsg(errorMsg: String = getString(R.string.reconnect_error_msg)) {
        handleHideLoading()
        AlertUtil.showAlert(
            requireContext(),
            AlertUtil.AlertConfig(
                cancelable = false,
                message = errorMsg
            ),
            {
                backToHome()
            }
        )
    }

    private fun showNoPermissionError(message: String) {
        Log.d(TAG, "showNoPermissionError() called with: message = $message")
        // The session is closed before the error dialog appears; that dialog's confirmation clears
        // network state and goes home.
        SoltaVoSession.getInstance().disconnect()
        showSoltaVoConnectError(message)
    }

    private fun unregisterOnPageChangeListener() {
        pageChangeCallback?.let {
            binding.pager.unregisterOnPageChangeCallback(it)
        }
    }

    private fun subscribeToModel() {
        // Loading and error events map to dialogs; Refresh only hides the loaders.
        viewModel.events.observe(viewLifecycleOwner) { event: TabEvent ->
            when (event) {
                is OnLoadingEvent -> handleLoading(event.message)
                is OnErrorEvent -> handleError(event.message)
                is Refresh -> handleHideLoading()
                else -> Log.e(TAG, "subscribeToModel: other flow")
            }
        }
        viewModel.navigationState.observe(viewLifecycleOwner) { event: NavigationState ->
            when (event) {
                // Cleared opens the editor for the user matching the profile, Dismissed opens the
                // users list; both navigation methods ask the view model to clear the navigation
                // state after navigating.
                Cleared -> navigateToEditSoltaVoUserFragment()
                Dismissed -> navigateToSoltaVoUsersFragment()
                NavigationCleared -> Log.e(TAG, "No navigation needed: idle")
                else -> Log.e(TAG, "Event not supported")
            }
        }
    }

    private fun navigateToEditSoltaVoUserFragment() {
        Log.d(TAG, "navigateToEditSoltaVoUserFragment() called")
        val soltaVo = viewModel.commandControlProvider.connectedSoltaVo
        // The user's id is found by looking up the profile's user code on the device; with no
        // device connected nothing happens.
        val associatedUserId = soltaVo?.let {
            it.getUserByCode(it.userProfile!!.user)!!.id
        } ?: return
        val args = Bundle().apply {
            putInt("associated_user", associatedUserId)
        }
        findNavController().navigate(
            R.id.action_tabCollectionFragment_to_editSoltaVoUserFragment,
            args
        )
        viewModel.clearNavigationState()
    }

    private fun navigateToReconnectSoltaVoFragment() {
        Log.d(TAG, "navigateToReconnectSoltaVoFragment() called")
        // Skipped after a permission failure so the reconnect screen does not replace the
        // permission error.
        if (!withoutPermission) {
            val soltaVoName = viewModel.currentMessage
            handleHideLoading()
            val args = Bundle().apply {
                putString("soltaVoName", soltaVoName)
            }
            findNavController().navigate(R.id.reconnectDeviceFragment, args)
        }
    }

    private fun navigateToSoltaVoUsersFragment() {
        Log.d(TAG, "navigateToSoltaVoUsersFragment() called")
        val soltaVoCode = viewModel.commandControlProvider.connectedSoltaVo?.code ?: return
        val args = Bundle().apply {
            putInt("soltaVoCode", soltaVoCode)
            putBoolean(IS_LOGGED_IN_DVR, isLoggedInDVR)
        }
        findNavController()
            .navigate(R.id.action_tabCollectionFragment_to_soltaVoUsersFragment, args)
        viewModel.clearNavigationState()
    }

    private fun getPartitionTabName(): String {
        // Vulcan 100E gets the fire alarm label, the five listed cloud models get the area label,
        // and every other model, or no device, gets the partition label.
        return if (viewModel.isVulcan100E()) {
            requireActivity().applicationContext.getString(R.string.tab_fire_alarm)
        } else {
            val soltaVo = viewModel.commandControlProvider.connectedSoltaVo
            val soltaVoModel = soltaVo?.model
            val isCloudModel = soltaVoModel == SoltaVoModel.ECR_18_CLOUD ||
                    soltaVoModel == SoltaVoModel.IOT_SMART_CLOUD_18 ||
                    soltaVoModel == SoltaVoModel.IOT_SMART_CLOUD_32 ||
                    soltaVoModel == SoltaVoModel.IOT_SMART_CLOUD_20 ||
                    soltaVoModel == SoltaVoModel.ECR_10W_CLOUD
            if (isCloudModel) {
                requireActivity().applicationContext.getString(R.string.tab_area)
            } else {
                requireActivity().applicationContext.getString(R.string.tab_partition)
            }
        }
    }

    private fun tryToNavigateToTab(tabName: String) {
        val tabPositionByName = tabCollectionAdapter.getTabPositionByName(tabName)
        val tab = binding.tabs.getTabAt(tabPositionByName)
        // A position of -1 means the name is not among the tabs, and nothing is scheduled.
        if (tabPositionByName != -1) {
            val handler = Handler(Looper.getMainLooper())
            // Deferred 50 ms on the main thread, so it runs after the current call has set the
            // adapter and attached the mediator; if the view is gone by then, the binding access
            // throws and the error is logged.
            handler.postDelayed({
                try {
                    binding.pager.setCurrentItem(tabPositionByName, false)
                    tab?.let {
                        it.select()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "tryToNavigateToTab: ${e.message}")
                }
            }, 50)
        }
    }

    fun backToHome() {
        Log.d(TAG, "backToHome() called")
        val controller = findNavController()
        // Navigates only when the current destination is not already home, so repeated back
        // presses do not stack home screens.
        val isOnHomeDestination = controller
            .currentDestination?.id == R.id.navigation_home
        if (!isOnHomeDestination) {
            controller.navigate(R.id.nav_home, null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home/up item is handled, and the result is false on every path.
        if (item.itemId == android.R.id.home) {
            backToHome()
        } else {
            return false
        }
        return false
    }

    override fun onSoltaVoDisconnected(z: Boolean) {
        Log.d(TAG, "onSoltaVoDisconnected")
        viewModel.notifySoltaVoEvent(Cancelled)
    }

    override fun onProgrammingUpdated() {
        Log.d(TAG, "onProgrammingUpdated")
        // Device data may have changed, so the tabs are rebuilt on the UI thread without forcing;
        // the pager changes only if the signatures differ.
        ThreadUtils.runOnUiThread { setupTabLayout() }
        viewModel.notifySoltaVoEvent(Refreshed)
        super.onProgrammingUpdated()
    }

    override fun onSoltaVoConnected() {
        Log.d(TAG, "onSoltaVoConnected")
        viewModel.notifySoltaVoEvent(Idle)
    }

    override fun onStatusUpdated() {
        Log.d(TAG, "onStatusUpdated")
        ThreadUtils.runOnUiThread { setupTabLayout() }
        viewModel.notifySoltaVoEvent(Dismiss)
    }

    override fun onUpdatingProgramming() {
        Log.d(TAG, "onProgrammingUpdated")
        viewModel.notifySoltaVoEvent(UpdatingProgramming)
    }

    override fun onOldFirmwareDetected(version: String?) {}

    override fun showWaitingMessage(message: String?, timeout: Long) {
        Log.d(TAG, "showWaitingMessage() called with: message = $message, timeoutInMilliseconds = $timeout")
        showLoading(message)
    }

    override fun showWarningMessage(errorMsg: String?) {
        Log.d(TAG, "showWarningMessage() called with: message = $errorMsg")
        hideConnectingDialog()
        handleHideLoading()
        // Reuses a dialog already registered under "custom_error_dialog" so only one error dialog
        // exists; this warning version stays cancelable and has no confirm action.
        val previousDialog = requireActivity().supportFragmentManager.findFragmentByTag("custom_error_dialog") as CustomErrorDialog?
        errorDialog = previousDialog ?: CustomErrorDialog()
        errorDialog!!.retainInstance = true
        errorDialog!!.message = errorMsg
        errorDialog!!.listener = null
        errorDialog!!.isCancelable = true
        errorDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
        errorDialog!!.show(requireActivity().supportFragmentManager)
    }

    override fun showConnectedToSoltaVo(name: String?) {
        Log.d(TAG, "showConnectedToSoltaVo() called with: name = $name")
    }

    override fun showConnectPasswordDialog() {
        Log.d(TAG, "showConnectPasswordDialog() called")
    }

    override fun showSoltaVoConnectError(errorMsg: String?) {
        Log.d(TAG, "showSoltaVoConnectError() called with: message = $errorMsg")
        hideConnectingDialog()
        try {
            val previousDialog = requireActivity().supportFragmentManager.findFragmentByTag("custom_error_dialog") as CustomErrorDialog?
            errorDialog = previousDialog ?: CustomErrorDialog()
            errorDialog!!.retainInstance = true
            errorDialog!!.message = errorMsg
            errorDialog!!.listener = null
            errorDialog!!.message = errorMsg
            // A dialog that is already showing only gets its message updated; a new one is
            // non-cancelable, and confirming it clears network state and returns home.
            if (!errorDialog!!.isAdded) {
                errorDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                val dialog = errorDialog!!
                dialog.listener = CustomErrorDialog.ConfirmListener {
                    NetworkUtils.clear(dialog.requireContext())
                    backToHome()
                }
                errorDialog!!.isCancelable = false
                errorDialog!!.show(requireActivity().supportFragmentManager)
            }
        } catch (e: java.lang.Exception) {
            Log.e("-JFL-", "[HomeFragment] " + e.message)
        }
    }

    override fun showConnectingToSoltaVoDialog(message: String?) {
        Log.d(TAG, "showConnectingToSoltaVoDialog() called with: s = $message")
    }

    override fun hideWaitDialog() {
        Log.d(TAG, "hideWaitDialog() called")
        try {
            this@TabCollectionFragment.hideLoading()
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "hideWaitDialog: ", e)
        }
    }

    override fun showTryConnectAgain(message: String?) {
        Log.d(TAG, "showTryConnectAgain() called with: message = [$message]")
        // MainActivity's flag allows one automatic reconnect, because tryReconnect clears it
        // first; the next failure goes to the reconnect screen instead.
        if ((activity as MainActivity).shouldTryReconnect) {
            tryReconnect()
        } else {
            try {
                hideConnectingDialog()
                handleHideLoading()
                navigateToReconnectSoltaVoFragment()
            } catch (e: java.lang.Exception) {
                Log.e(TAG, "showTryConnectAgain: ", e)
            }
        }
    }

    override fun showSoltaVoTimeOut(message: String?) {
        Log.d(TAG, "showSoltaVoTimeOut() called with: message = $message")
        // A timeout is handled the same way as a failed connection.
        showTryConnectAgain(message)
    }

    override fun showInvalidSession() {
        Log.d(TAG, "showInvalidSession() called")
        val fragmentManager = requireActivity().supportFragmentManager
        val message = requireContext().getString(R.string.error_session_expired)
        // The dialog is built by the factory with the activity's fragment manager and shown
        // non-cancelable.
        val dialog =
            InvalidTokenDialog.Factory.create(
                fragmentManager,
                message
            )
        dialog.isCancelable = false
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
        dialog.show(fragmentManager)
    }

    private fun handleLoading(message: String?) {
        Log.d(TAG, "handleLoading() called with: message = $message")
        try {
            val fragmentManager =
                requireActivity().supportFragmentManager
            // A new wait dialog replaces the reference on every loading event; showWithDefaults is
            // given true and 60000.
            waitDialog = WaitDialog.newInstance(fragmentManager, message.orEmpty())
            waitDialog!!.isCancelable = false
            waitDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
            waitDialog!!.showWithDefaults(requireActivity().supportFragmentManager, true, 60000L)
        } catch (e: java.lang.Exception) {
            Log.d(
                TAG,
                "failed to handle loading"
            )
        }
    }

    private fun handleHideLoading() {
        Log.d(TAG, "handleHideLoading() called")
        // Connecting, programming and wait loaders are all hidden before this fragment's own wait
        // dialog is dismissed.
        hideConnectingDialog()
        hideProgrammingDialog()
        hideWaitDialog()
        try {
            val fragmentManager: FragmentManager =
                requireActivity().supportFragmentManager
            // After recreation the field is null, so the dialog is looked up by its
            // "waiting_fragment" tag; dismissAllowingStateLoss lets this run after state is saved.
            if (waitDialog == null) {
                waitDialog =
                    fragmentManager.findFragmentByTag("waiting_fragment") as WaitDialog?
            }
            if (waitDialog != null) {
                waitDialog!!.dismissAllowingStateLoss()
            } else {
                Log.d(TAG, "hideLoading() is null")
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "hideLoading: ", e)
        }
    }

    private fun handleError(errorMessage: String) {
        Log.e(TAG, "error message: $errorMessage")
        try {
            // Reuses a tagged error dialog; a new one is shown non-cancelable with no confirm
            // action, and one already showing only gets its message.
            val previousDialog = requireActivity().supportFragmentManager.findFragmentByTag("custom_error_dialog") as CustomErrorDialog?
            val dialog = previousDialog ?: CustomErrorDialog()
            dialog.retainInstance = true
            dialog.message = errorMessage
            dialog.listener = null

            if (!dialog.isAdded) {
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                dialog.isCancelable = false
                dialog.show(requireActivity().supportFragmentManager)
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "onShowError: ", e)
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter singleton is fetched once, but its view is rebound on each resume so
        // callbacks reach this instance.
        if (connectionDialogsPresenter == null) {
            connectionDialogsPresenter = ConnectionPresenter.getInstance()
        }
        connectionDialogsPresenter!!.view = this
        SoltaVoSession.initialize(connectionDialogsPresenter)
        // A session that is down on resume goes straight to the retry path with no message.
        if (!SoltaVoSession.getInstance().isConnected) {
            showTryConnectAgain(null)
        }
    }

    private fun hideConnectingDialog() {
        Log.d(TAG, "hideConnectingDialog() called")
        ThreadUtils.runOnUiThread {
            try {
                // Flushes pending transactions so a connecting dialog shown just before can be
                // found by its tag.
                requireActivity().supportFragmentManager.executePendingTransactions()
                val dialog = requireActivity().supportFragmentManager
                    .findFragmentByTag("dialog_connecting") as ConnectingDialog?
                dialog?.dismissAllowingStateLoss()
            } catch (e: java.lang.Exception) {
                logError(e, "hideConnectingDialog: error: ", TAG)
            }
        }
    }

    private fun tryReconnect() {
        (activity as MainActivity).shouldTryReconnect = false
        if (NetworkUtils.isNetworkConnected()) {
            showLoading(getString(R.string.hint_please_wait))
            // Needs onResume to have set the presenter; it falls back to the saved device when the
            // presenter has no current one.
            connectionDialogsPresenter!!.currentSoltaVo = connectionDialogsPresenter!!.currentSoltaVo ?: connectionDialogsPresenter!!.getSavedSoltaVo()
            connectionDialogsPresenter!!.connectToSoltaVo(connectionDialogsPresenter!!.currentSoltaVo)
        } else {
            val errorMsg = getString(R.string.error_no_internet_connection)
            // Without a network the user gets an alert whose confirmation goes home.
            showErrorMsg(errorMsg)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so session events reach the view model only while the fragment is
        // started.
        viewModel.subscribeToSoltaVoEvent(this)
    }

    override fun onStop() {
        super.onStop()
        viewModel.unsubscribeToSoltaVoEvent(this)
    }

    companion object {
        private const val TAG = "TabCollectionFragment"
        /**
         * Argument key under which isLoggedInDVR is passed to the users screen.
         */
        const val IS_LOGGED_IN_DVR = "is_logged_in_dvr"
        /**
         * Boolean argument read by checkDestination; it defaults to false when absent.
         */
        const val SHOULD_NAVIGATE_TO_TAB_INNER_COLLECTION = "shouldNavigateToTabInnerCollection"

        private fun logError(
            e: java.lang.Exception,
            message: String,
            TAG: String
        ) {
            // The message and the exception's text are joined with no separator.
            Log.e(TAG, message + e.message)
        }
    }
}
