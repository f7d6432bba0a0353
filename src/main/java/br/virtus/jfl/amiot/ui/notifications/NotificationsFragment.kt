/*
 * Shows the stored notifications in a list with sticky day headers and a search field that filters
 * the adapter. The data comes from NotificationsViewModel LiveData, and each emission replaces the
 * adapter's list completely. While the screen is started, a local broadcast receiver listens for
 * new messages, and each start reloads the list and resets the unread counter. Clicking a
 * notification, or taking its assistant action, fetches the camera devices and hands them to
 * CftvDevicesObserver together with the notification.
 */
package br.virtus.jfl.amiot.ui.notifications

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.auth.CognitoSessionManager
import br.virtus.amiot.utils.NotificationStore
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.databinding.FragmentNotificationsBinding
import br.virtus.jfl.amiot.domain.Notification

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Notification history: the stored notifications grouped by day, searchable, reloaded whenever a
 * new push message arrives.
 */
class NotificationsFragment : Fragment(), NotificationClickListener {

    companion object {
        var searchExpanded: Boolean = false
    }

    val notificationViewModel: NotificationsViewModel by viewModel()
    /**
     * Assigned in onViewCreated before the menu provider that uses it is registered.
     */
    lateinit var adapter: NotificationAdapter
    private var binding: FragmentNotificationsBinding? = null
    private var searchView: SearchView? = null
    /**
     * One receiver is kept for the fragment's whole life, so onStop can unregister the same
     * instance that onStart registered.
     */
    private val notificationReceiver = NotificationReceiver(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        adapter = NotificationAdapter(ArrayList(), this)
        // This callback and the emptyStateVisibility LiveData both set the same view, and
        // whichever runs last decides what is shown.
        adapter.onEmptyStateChanged = { empty ->
            b.notificationEmptyState.visibility = if (empty) View.VISIBLE else View.GONE
        }
        b.notificationList.layoutManager = LinearLayoutManager(requireContext())
        b.notificationList.adapter = adapter
        b.notificationList.addItemDecoration(StickyHeaderDecoration(adapter))

        notificationViewModel.notificationsLiveData.observe(viewLifecycleOwner) { items ->
            adapter.items.clear()
            adapter.items.addAll(items)
            adapter.visibleItems = adapter.items
            adapter.notifyDataSetChanged()
        }
        notificationViewModel.loadingVisibility.observe(viewLifecycleOwner) {
            b.notificationLoading.visibility = it
        }
        notificationViewModel.emptyStateVisibility.observe(viewLifecycleOwner) {
            b.notificationEmptyState.visibility = it
        }

        // With RESUMED as the state, the search menu exists only while the screen is resumed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_notifications, menu)
                val item = menu.findItem(R.id.action_search_notifications)
                item.setOnMenuItemClickListener(NotificationMenuItemListener(this@NotificationsFragment))
                searchView = (item.actionView as SearchView).apply {
                    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        override fun onQueryTextSubmit(query: String?): Boolean {
                            adapter.filter.filter(query)
                            // Returning true stops SearchView from running its default submit
                            // handling.
                            return true
                        }

                        override fun onQueryTextChange(newText: String?): Boolean {
                            adapter.filter.filter(newText)
                            return true
                        }
                    })
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so messages that arrive while the
        // screen is stopped are not delivered to it.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(notificationReceiver, IntentFilter("MESSAGE_RECEIVED_ACTION"))
        notificationViewModel.loadNotifications()
        // The history is on screen: every stored notification counts as read and the tab's badge
        // shows what is left unread.
        NotificationStore.resetUnreadCounter(CognitoSessionManager.getUserId())
        (activity as? MainActivity)?.viewModel?.let {
            // The badge is read again after the reset, so it shows the count as it is now.
            it.unreadCount.value = it.notificationRepository.getUnreadNotificationNumber()
        }
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(notificationReceiver)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        searchView = null
        binding = null
    }

    /**
     * The expanded search takes the whole toolbar width.
     */
    fun setupSearchViewStyle() {
        // Int.MAX_VALUE removes the width cap.
        searchView?.maxWidth = Int.MAX_VALUE
    }

    override fun onNotificationClick(notification: Notification) {
        // A plain click opens the cameras only for notifications that have an association, while
        // assistantAction always opens them.
        if (notification.hasAssociation()) openCameras(notification)
    }

    override fun assistantAction(notification: Notification) {
        openCameras(notification)
    }

    override fun goToMapAction(notification: Notification) {
        // A geo:0,0 URI with a q parameter asks a maps app to search for the notification's
        // location text.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${notification.location}")))
    }

    private fun openCameras(notification: Notification) {
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed.
        notificationViewModel.fetchCFTVDevices()
            .observe(viewLifecycleOwner, CftvDevicesObserver(notification, this))
    }
}
