/*
 * Shows a station's problems in a list and adds a menu for managing users and scheduled tasks. The
 * station is read from soltaVoObject on the injected SoltaVoViewModel. The activity-scoped
 * TabCollectionViewModel sends the Dismiss and Refreshed events and handles user navigation.
 * onCreateView inflates the binding. onViewCreated registers the menu, builds the adapter from the
 * current problems and observes events. onResume and those events call refreshProblems to reload
 * the adapter. The binding!! uses rely on running between onCreateView and onDestroyView, since
 * the binding is nulled afterwards.
 */
package br.virtus.jfl.amiot.ui.tabfragment.problem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.fragment.NavHostFragment

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Problem
import br.virtus.jfl.amiot.ui.tabfragment.Dismiss
import br.virtus.jfl.amiot.ui.tabfragment.Refreshed
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel
import br.virtus.amiot.utils.SoltaVoHelper

import br.virtus.jfl.amiot.databinding.ProblemFragmentBinding


import org.koin.android.ext.android.inject

class TabProblemFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no view references
     * once its view is destroyed.
     */
    private var binding: ProblemFragmentBinding? = null
    private var adapter: ProblemAdapter? = null
    /**
     * Kept from onCreateMenu so refreshProblems can update its visibility later. It stays null
     * until the menu has been created.
     */
    private var manageTasksItem: MenuItem? = null

    private val viewModelDelegate: TabCollectionViewModel by activityViewModels()

    /**
     * Resolved through Koin's lazy inject, so the instance is fetched on first use.
     */
    private val presenterDelegate: SoltaVoViewModel by inject()

    private fun getPresenter() = presenterDelegate

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProblemFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_tab_partition, menu)
                manageTasksItem = menu.findItem(R.id.action_manage_tasks)
                val manageUsersItem = menu.findItem(R.id.action_manage_users)
                // Without a station, both items are hidden. With one, the users item shows only
                // for cloud models and the tasks item only with scheduled-task permission.
                getPresenter().soltaVoObject?.let { station ->
                    manageUsersItem.isVisible = SoltaVoHelper.isCloudModel(station.model)
                    manageTasksItem?.setVisible(station.hasScheduledTaskPermission)
                } ?: run {
                    manageUsersItem.isVisible = false
                    manageTasksItem?.isVisible = false
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_manage_users -> {
                        getPresenter().soltaVoObject?.let { station ->
                            when {
                                // A master user goes to the users list and any other profile goes
                                // to editing its own user. A null profile does nothing.
                                station.userProfile?.user == Entities.MASTER_USER -> {
                                    viewModelDelegate.navigateToSoltaVoUsersFragment()
                                }
                                station.userProfile != null -> {
                                    viewModelDelegate.navigateToEditSoltaVoUserFragment()
                                }
                            }
                        }
                    }
                    R.id.action_manage_tasks -> {
                        val navController = NavHostFragment.findNavController(this@TabProblemFragment)
                        navController.navigate(R.id.action_tabCollectionFragment_to_taskListFragment, null, null)
                    }
                    else -> {
                        // Do nothing
                    }
            }
                // Returns false for every item, handled ones included, so the menu host treats no
                // selection as consumed here.
                return false
            }
      }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // Only Dismiss and Refreshed reload the list; other events are ignored. The observer is
        // tied to the view lifecycle, so it stops when the view is destroyed.
        viewModelDelegate.events.observe(viewLifecycleOwner) { event ->
             val refreshedEvents =
                    arrayOf(Dismiss, Refreshed)
                if (event in refreshedEvents) {
                    refreshProblems()
                }
            }
        with(binding!!) {
            progress.isVisible = true
             // A mutable copy is taken because refreshProblems clears and refills the adapter's
             // items in place. A missing station or problem list starts the adapter empty.
             val problemList = getPresenter().soltaVoObject?.problems?.toMutableList()
        ?: arrayListOf<Problem>().toMutableList()
    adapter = ProblemAdapter(problemList)
    rvProblems.layoutManager = LinearLayoutManager(context)
    rvProblems.adapter = adapter
    // Each new view gets a new RecyclerView, so this decoration is added once per view.
    rvProblems.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
    adapter?.notifyDataSetChanged()
    progress.visibility = View.INVISIBLE
}
}

override fun onResume() {
    super.onResume()
    refreshProblems()
}

     /**
      * There are three cases. A non-empty list replaces the items. An empty list clears them. In
      * both, the progress is hidden. A null list leaves the items untouched and shows the
      * progress.
      */
     fun refreshProblems() {
        getPresenter().soltaVoObject?.problems?.let { problems ->
            if (problems.isNotEmpty()) {
                    adapter?.apply {
                         items.clear()
                         items.addAll(problems)
                     }
                    adapter?.notifyDataSetChanged()
                    binding!!.progress.visibility = View.INVISIBLE
                } else {
                    adapter?.items?.clear()
                    adapter?.notifyDataSetChanged()
                    binding!!.progress.visibility = View.INVISIBLE
                }
            } ?: run {
        // Without a problem list the progress indicator stays visible
        binding!!.progress.visibility = View.VISIBLE
}
     // Syncs the tasks item with the station's permission once the menu exists. With no station,
     // the item keeps its current visibility.
     getPresenter().soltaVoObject?.let {
         manageTasksItem?.isVisible = it.hasScheduledTaskPermission
     }

}
}
