/*
 * Lists the DVR devices from a view model shared with the createSoltaVo flow and lets the user
 * pick one of them. On each resume it fetches the CFTV devices, stores them in the view model and
 * rebuilds the sorted list. The adapter's click callback writes the choice back into that shared
 * state. Back actions call selectAllCftvDevices on the view model. The binding is set only between
 * onCreateView and onDestroy, and every view access asserts it non-null.
 */
package br.virtus.jfl.amiot.ui.bindcftv

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.observe
import br.virtus.amiot.utils.showDefaultLoading
import br.virtus.amiot.utils.showError
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.BindCFTVViewAdapter
import br.virtus.jfl.amiot.domain.DvrAssociationType
import br.virtus.jfl.amiot.ui.createalarmstation.CreateSoltaVoViewModel
import app.binding.MultiLayoutBinding
import java.text.Collator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BindCFTVDvrFragment : BaseFragment() {

    companion object {
        /**
         * Index of the selected id that refreshDvrList marks in the adapter.
         */
        private const val defaultPosition = 0
    }

    private var binding: MultiLayoutBinding? = null
    /**
     * Created once per fragment instance, so it outlives view recreation; refreshDvrList replaces
     * its list.
     */
    private val adapter = BindCFTVViewAdapter(arrayListOf())

    /**
     * The view model is scoped to the createSoltaVoFragment back stack entry, so devices and
     * selections are shared with that flow; getBackStackEntry throws if that destination is not on
     * the back stack.
     */
    internal val viewModel: CreateSoltaVoViewModel by sharedViewModel(
        null,
        { findNavController().getBackStackEntry(R.id.createSoltaVoFragment) }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflated = MultiLayoutBinding.inflateCftvFragment(inflater, container)
        binding = inflated
        return inflated.rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("BindCFTVDvrFragment", "onDestroy")
        binding = null
    }

    override fun onResume() {
        super.onResume()
        showDefaultLoading()
        // Runs on every resume, so returning here reloads the devices; both branches hide the
        // loading shown just before.
        observe(viewModel.fetchCftvDevices(), viewLifecycleOwner) { result ->
            result.fold({
                viewModel.devices.value = it
                refreshDvrList()
                hideLoading()
            }, {
                hideLoading()
                Log.d("BindCFTVDvrFragment", it.stackTraceToString())
                showError(getString(R.string.generic_error))
                binding!!.rootLayout.visibility = View.VISIBLE
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.selectAllCftvDevices()
                findNavController().navigateUp()
            }
        }
        // Bound to viewLifecycleOwner so it is removed with the view; while active it takes over
        // back, and this code navigates up itself.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            // Adds no items; the provider is active only while the view is RESUMED.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            }

            // Returning false after selecting all leaves the home event unhandled, so the
            // activity's own handling still runs.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                android.R.id.home -> {
                    viewModel.selectAllCftvDevices()
                    false
                }
                else -> false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        (binding!!.secondView as RecyclerView).layoutManager = LinearLayoutManager(context)

        // A null item clears the selection to an empty list and leaves the association type
        // unchanged. A non-null item replaces the selection with only its serial number and sets
        // the type to DVR.
        adapter.onItemClickListener = {
            it?.let {
                viewModel.selectedCftvDeviceIds.value = arrayListOf(it.serialNumber)
                viewModel.dvrAssociationType.value = DvrAssociationType.DVR
            } ?: run {
                viewModel.selectedCftvDeviceIds.value = arrayListOf()
            }
        }

        (binding!!.secondView as RecyclerView).adapter = adapter
        binding!!.firstView.setOnClickListener { navigateBack() }

        // Fills the list from devices already held in the shared view model, before the onResume
        // fetch answers.
        refreshDvrList()
        hideLoading()
    }

    internal fun navigateBack() {
        // Goes back one extra step when the device list differs from the shown DVR list
        if (viewModel.devices.value?.size != adapter.dvrList.size) {
            findNavController().navigateUp()
        }
        findNavController().navigateUp()
    }

    /**
     * When devices is null, only thirdView is hidden.
     */
    fun refreshDvrList() {
        viewModel.devices.value?.let { devices ->
            val filtered = devices.filter { it.isDVR }
            // No DVRs shows fourthView and hides firstView, and the adapter list is left as it
            // was.
            if (filtered.isEmpty()) {
                binding!!.fourthView.visibility = View.VISIBLE
                binding!!.firstView.visibility = View.GONE
            } else {
                binding!!.fourthView.visibility = View.GONE
                binding!!.firstView.visibility = View.VISIBLE
                // Order comes from DeviceNameSortComparator with the default-locale Collator.
                adapter.dvrList = filtered.sortedWith(DeviceNameSortComparator(Collator.getInstance()))
                viewModel.selectedCftvDeviceIds.value?.firstOrNull()?.let {
                    adapter.selectedDvr = it
                }
                // For a non-empty id list, both blocks set selectedDvr to the first id. An empty
                // or null list keeps the previous selectedDvr.
                viewModel.selectedCftvDeviceIds.value?.let {
                    if (it.size > 0) {
                        adapter.selectedDvr = it[defaultPosition]
                    }
                }
                // The whole list was replaced, so every row is rebound.
                adapter.notifyDataSetChanged()
            }
        }
        // Runs on every call, whatever the state of devices.
        binding!!.thirdView.visibility = View.GONE
    }
}
