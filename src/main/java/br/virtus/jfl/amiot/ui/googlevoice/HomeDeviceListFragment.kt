/*
 * Shows the user's home devices in a pull-to-refresh list with open, edit, delete and add actions,
 * plus a help menu item. Loads go through the view model, and the small callback classes in this
 * package call back into the internal members here. fetchMapOfAlarmNames renders a list once alarm
 * names arrive, handleFailure reports errors, and showLoading and hideLoading manage one
 * WaitDialog reference. The binding exists only between onCreateView and onDestroyView, so later
 * uses go through null-safe calls.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import android.content.Intent
import android.net.Uri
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
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.observeWith
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.HomeDeviceAdapter
import br.virtus.jfl.amiot.domain.HomeDevice
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import databinding.FragmentHomeDeviceListBinding
import navigation.NavigationHelper
import java.text.Collator
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

class HomeDeviceListFragment : BaseFragment() {
    companion object {
        val initialState = 0
    }

    /**
     * Assigned in onCreateView and cleared in onDestroyView so no views are held past the view
     * lifecycle. It is internal so callback classes can stop the swipe spinner.
     */
    internal var binding: FragmentHomeDeviceListBinding? = null
    private lateinit var adapter: HomeDeviceAdapter
    /**
     * Holds the most recent WaitDialog from showLoading, and hideLoading dismisses only that one.
     */
    private var loadingDialog: WaitDialog? = null
    /**
     * Resolved lazily from the fragment's Koin scope on first access, with no qualifier and no
     * parameters. It is internal so callback classes can start further fetches.
     */
    @OptIn(KoinInternalApi::class)
    internal val viewModel: SoltaVoViewModel by lazy {
        this.getKoinScope().get<SoltaVoViewModel>(
            SoltaVoViewModel::class, null, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHomeDeviceListBinding.inflate(inflater, container, false)
        binding?.apply {
            btnAddHomeDevice.setOnClickListener {
                NavigationHelper.findNavController(this@HomeDeviceListFragment)
                    .navigate(R.id.action_homeDeviceListFragment_to_alarmSystemListFragment)
            }
            // A pull refresh forces a refetch without a loading dialog and relies on the swipe
            // spinner, which fetchMapOfAlarmNames later clears.
            swipeRefreshLayout.setOnRefreshListener {
                fetchHomeThingList(true, false)
            }
        }
        // Starts empty; fetchMapOfAlarmNames replaces homeDeviceList and alarmNameMap when data
        // arrives.
        adapter = HomeDeviceAdapter(emptyList())
        binding?.homeDeviceListView?.layoutManager = LinearLayoutManager(context)
        adapter.apply {
            // Tapping a row and its edit action both open the same detail screen.
            setOnItemClickListener { device ->
                navigateToDeviceDetail(device)
            }
            setOnEditItemListener { device ->
                navigateToDeviceDetail(device)
            }
            // Deletion asks for confirmation first. Connectivity is checked when the user
            // confirms, not when the alert opens.
            setOnDeleteClickListener { device ->
                AlertUtil.show(requireContext(), AlertUtil.AlertConfig(
                    R.string.msg_confirmation_remove_home_device,
                    positive = R.string.dialog_ok,
                    negative = R.string.dialog_cancel,
                ), {
                    if (NetworkUtils.isNetworkConnected()) {
                        showLoading(getString(R.string.msg_removing_home_device))
                        if (device != null) {
                            viewModel.removeHomeThing(device).observeWith(viewLifecycleOwner,
                                RemoveDeviceObserver(this@HomeDeviceListFragment)
                            )
                        }
                    } else {
                        // When offline, the spinner is stopped and a no-connection error is shown
                        // instead of sending a removal request.
                        binding?.swipeRefreshLayout?.isRefreshing = false
                        showErrorDialog(getString(R.string.error_no_internet_connection))
                    }
                })
            }
        }
        binding?.homeDeviceListView?.adapter = adapter
        adapter.notifyDataSetChanged()
        // The initial load does not force a refresh, and its result goes to FetchDevicesObserver.
        viewModel.fetchHomeDeviceList(false).observeWith(viewLifecycleOwner, FetchDevicesObserver(this))
        // Not null here, because binding was assigned at the top of this method.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the provider to viewLifecycleOwner removes the help item along with the view, so
        // recreating the view does not add it twice.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_info -> {
                        val openInfoIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_jfl_voice_help)))
                        startActivity(openInfoIntent)
                    }
                }
                // Returning false for every item, including menu_info, leaves the selection
                // unconsumed.
                return false
            }
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                requireActivity().menuInflater.inflate(R.menu.menu_home_device_list, menu)
            }
        }, viewLifecycleOwner)
    }

    /**
     * Passes uid, name and entity name as strings. For a null device the id becomes the text
     * "null" and both names are null.
     */
    private fun navigateToDeviceDetail(device: HomeDevice?) {
        val bundle = Bundle().apply {
            putString("HOME_DEVICE_ID", device?.uid.toString())
            putString("DEFAULT_NAME", device?.deviceName)
            putString("DEVICE_ENTITY_NAME", device?.entityName)
        }
        NavigationHelper.findNavController(this)
            .navigate(R.id.action_homeDeviceListFragment_to_homeDeviceFragment, bundle)
    }

    /**
     * Used for pull refresh, which passes showSyncMessage false. The result goes to
     * FetchHomeThingListObserver.
     */
    private fun fetchHomeThingList(forceRefresh: Boolean, showSyncMessage: Boolean) {
        if (showSyncMessage) {
            showLoading(getString(R.string.home_device_sync))
        }
        viewModel.fetchHomeDeviceList(forceRefresh).observeWith(
            viewLifecycleOwner, FetchHomeThingListObserver(this))
    }

    /**
     * Finishes a device list load by waiting for the alarm-name map. It then sorts the devices
     * with DeviceNameComparator built on the default-locale Collator and hands both to the
     * adapter. Callers pass hideLoading false when a sync dialog they show next must stay up.
     */
    internal fun fetchMapOfAlarmNames(devicesList: List<HomeDevice>, hideLoading: Boolean) {
        viewModel.getMapOfAlarmName().observe(viewLifecycleOwner) { result ->
            if (hideLoading) this.hideLoading()
            // Stops the pull spinner whether the result succeeded or failed.
            binding?.swipeRefreshLayout?.isRefreshing = false
            result.fold(onSuccess = { alarmNameMap ->
                adapter.apply {
                    homeDeviceList = devicesList.sortedWith(
                        DeviceNameComparator(Collator.getInstance()))
                    this.alarmNameMap = alarmNameMap
                    notifyDataSetChanged()
                }
            }, onFailure = { exception ->
                handleFailure(exception)
            })
            // On failure the adapter keeps its previous list, so the empty message reflects what
            // is on screen. For example, it stays hidden if an earlier load showed devices.
            if (adapter.homeDeviceList.isEmpty()) {
                binding?.noDeviceMessage?.visibility = View.VISIBLE
            } else {
                binding?.noDeviceMessage?.visibility = View.GONE
            }
        }
    }

    /**
     * Reuses a dialog already registered under the custom_error_dialog tag and updates its
     * message. It is shown only when not already added, so repeated errors update one dialog. Any
     * exception is logged and swallowed, such as requireActivity with no attached activity.
     */
    internal fun showErrorDialog(message: String) {
        Log.e("-JFL-", "[HomeDeviceListFragment] Show MigrationError: $message")
        try {
            val fm: FragmentManager = requireActivity().supportFragmentManager
            val instance = fm.findFragmentByTag("custom_error_dialog")
            val dialogFragment = instance as CustomErrorDialog? ?: CustomErrorDialog()
            dialogFragment.apply {
                retainInstance = true
                this.message = message
                listener = null
                if (!isAdded) {
                    setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    isCancelable = false
                    show(this@HomeDeviceListFragment.requireActivity().supportFragmentManager)
                }
            }
        } catch (excp: Exception) {
            Log.e(HomeDeviceListFragment::class.java.simpleName, "onShowError: ", excp)
        }
    }

    /**
     * The message depends on connectivity at the moment of failure, not on the exception type:
     * offline gives the no-connection text, otherwise the generic error.
     */
    internal fun handleFailure(e: Exception) {
        hideLoading()
        Log.e("HomeDeviceListFragment", "handleFailure: ", e)
        if (!NetworkUtils.isNetworkConnected())
            showErrorDialog(getString(R.string.error_no_internet_connection))
        else
            showErrorDialog(getString(R.string.cognito_generic_error))
    }

    /**
     * Dismissal is posted to the UI thread through ThreadUtils, so any thread may call this.
     * Dismissal errors, such as dismissing after state was saved, are only logged.
     */
    internal fun hideLoading() {
        ThreadUtils.runOnUiThread {
            try {
                loadingDialog?.dismiss()
            } catch (excp: Exception) {
                Log.e(HomeDeviceListFragment::class.java.simpleName, "hideLoading: ", excp)
            }
        }
    }

    /**
     * A null message does nothing. Otherwise it gets a WaitDialog for the message and shows it
     * only when it is not yet added. If getInstance yields null, the isAdded check defaults to
     * true and nothing is shown.
     */
    internal fun showLoading(message: String?) {
        try {
            val activity = requireActivity()
            if (message != null) {
                loadingDialog = WaitDialog.getInstance(activity.supportFragmentManager, message)
                if (!(loadingDialog?.isAdded ?: true)) {
                    loadingDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    loadingDialog?.isCancelable = false
                    loadingDialog?.showWithDefaults(activity.supportFragmentManager, false)
                }
            }
        } catch (excp: Exception) {
            Log.e("HomeDevice", "showLoading: ${excp.message}")
        }
    }
}
