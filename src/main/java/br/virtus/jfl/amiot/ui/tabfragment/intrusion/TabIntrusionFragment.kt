/*
 * Shows the current station's intrusions in a tab and toggles alarmList: visible when there are
 * none, invisible otherwise. onCreateView builds the binding. onViewCreated adds the menu and
 * event observer and creates the adapter over a copy of the view model's list. onResume and each
 * Refreshed or Dismiss event then refill that copy through refreshIntrusionList. Menu items depend
 * on the station from IntrusionViewModel, which caches its first non-null lookup, and the binding
 * exists only between onCreateView and onDestroyView.
 */
package br.virtus.jfl.amiot.ui.tabfragment.intrusion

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
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AlarmSystemListBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.ui.tabfragment.Dismiss
import br.virtus.jfl.amiot.ui.tabfragment.Refreshed
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel
import br.virtus.amiot.utils.SoltaVoHelper
import org.koin.android.ext.android.inject
import views.ViewLookup

class TabIntrusionFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the !! uses below need the view to exist
     * and throw outside that window.
     */
    var binding: AlarmSystemListBinding? = null
    private val viewModel: TabCollectionViewModel by activityViewModels()

    private val intrusionViewModel: IntrusionViewModel by inject()

    var adapter: IntrusionAdapter? = null

    /**
     * Refills the adapter's own list in place so it keeps the instance it was built with. An empty
     * result empties the adapter's entries and shows alarmList.
     */
    fun refreshIntrusionList() {
        // Example: three intrusions replace the adapter's entries with those three strings,
        // notifyDataSetChanged redraws them, and alarmList is hidden.
        if (intrusionViewModel.getCurrentIntrusions().toMutableList().isNotEmpty()) {
            adapter?.let {
                val intrusions: List<String> = intrusionViewModel.getCurrentIntrusions()
                it.intrusions.clear()
                it.intrusions.addAll(intrusions)
            }

            adapter?.notifyDataSetChanged()
            binding!!.alarmList.visibility = View.INVISIBLE
        } else {
            adapter?.let {
                it.intrusions.clear()
                it.notifyDataSetChanged()
            }
            binding!!.alarmList.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.tab_intrusion_fragment, container, false)
        // Tracks the view that is looked up, to report it when missing
        var id = R.id.progress
        val progress = ViewLookup.findChildViewById(R.id.progress, view) as ProgressBar?
        if (progress != null) {
            // Each step moves id to the next view before looking it up, so a failed lookup leaves
            // id naming that view; e.g. progress found but rvIntrusions missing leaves id at
            // rvIntrusions.
            id = R.id.rvIntrusions
            val intrusionList = ViewLookup.findChildViewById(R.id.rvIntrusions, view) as RecyclerView?
            if (intrusionList != null) {
                id = R.id.title
                val title = ViewLookup.findChildViewById(R.id.title, view) as TextView?
                if (title != null) {
                    val layout = view as LinearLayout
                    binding = AlarmSystemListBinding(layout, progress, intrusionList, title, 5)
                    return layout
                }
            }
        }
        // Any missing view ends here with a NullPointerException naming its resource, so no
        // partial binding is ever stored.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated, so the adapter and binding exist; the list and alarmList are
        // brought up to date on every resume.
        refreshIntrusionList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle at RESUMED, so these items exist only while this view is
        // resumed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_manage_users -> {
                        // With no station or no user profile nothing happens; a master user goes
                        // to the users list, any other user to the edit-user screen.
                        intrusionViewModel.getStation()?.userProfile?.let { profile ->
                            if (profile.user == Entities.MASTER_USER) {
                                viewModel.navigateToSoltaVoUsersFragment()
                            } else {
                                viewModel.navigateToEditSoltaVoUserFragment()
                            }
                        }
                    }
                }
                // Every selection is reported as not handled, including action_manage_users.
                return false
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_tab_partition, menu)
                val taskItem = menu.findItem(R.id.action_manage_tasks)
                val usersItem = menu.findItem(R.id.action_manage_users)
                // The users action shows only for cloud models and the tasks action only with
                // scheduled-task permission; without a station both stay hidden.
                intrusionViewModel.getStation()?.let {
                    usersItem.isVisible = SoltaVoHelper.isCloudModel(it.model)
                    taskItem.setVisible(it.hasScheduledTaskPermission)
                } ?: run {
                    usersItem.isVisible = false
                    taskItem.isVisible = false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        (activity as AppCompatActivity).supportActionBar!!.setTitle(getString(R.string.tab_fired_zones))

        Log.d("TabIntrusionFragment", "implement setupParentViewModelListener")

        viewModel.events.observe(viewLifecycleOwner) {
            // Other event types are ignored, and observation ends with the view lifecycle, so
            // refresh never runs after binding is cleared.
            if (it == Refreshed || it == Dismiss) refreshIntrusionList()
        }

        binding!!.alarmList.visibility = View.VISIBLE

        val intrusions: MutableList<String> = intrusionViewModel.getCurrentIntrusions().toMutableList()

        adapter =
            IntrusionAdapter(
                intrusions
            )
        (binding!!.loadingBar as RecyclerView).layoutManager = LinearLayoutManager(context)
        (binding!!.loadingBar as RecyclerView).adapter = adapter
        (binding!!.loadingBar as RecyclerView).addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        adapter?.notifyDataSetChanged()
        // alarmList ends hidden here whatever the list holds; the refresh in onResume then shows
        // it if the list is empty.
        binding!!.alarmList.visibility = View.INVISIBLE
    }
}
