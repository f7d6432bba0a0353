/*
 * Lets the user choose camera devices, meaning the non-DVR entries, from a device list held in a
 * view model shared with an earlier screen. When the view is created, it takes a one-time snapshot
 * of that list. It sorts the list, drops stale selections and hands the rest to the adapter. If
 * the list has no cameras, it shows an empty-state view instead. Clicking rows writes the chosen
 * serials back to the view model. Both system back and the home menu item call
 * selectAllCftvDevices before leaving.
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
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.data.adapter.BindCameraIpViewAdapter
import br.virtus.jfl.amiot.domain.DvrAssociationType
import br.virtus.jfl.amiot.ui.createalarmstation.CreateSoltaVoViewModel
import br.virtus.amiot.utils.hideLoading
import app.binding.MultiLayoutBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.text.Collator

class BindCFTVCameraIpFragment : BaseFragment() {
    private var binding: MultiLayoutBinding? = null
    /**
     * Shared with the createSoltaVoFragment back-stack entry, so selections made here remain
     * when popping back to it. That entry must be on the back stack when viewModel is first read.
     */
    val viewModel: CreateSoltaVoViewModel by sharedViewModel(
        owner = { findNavController().getBackStackEntry(R.id.createSoltaVoFragment) }
    )
    /**
     * The adapter belongs to the fragment rather than the view, so it and its data persist when
     * the view is recreated.
     */
    val adapter = BindCameraIpViewAdapter(mutableListOf())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MultiLayoutBinding.inflateCftvFragment(inflater, container)
        return binding!!.rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("BindCFTVCameraIp Activity", "onDestroy")
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This callback is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed. It selects all devices before popping the back stack.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.selectAllCftvDevices()
                findNavController().popBackStack()
            }
        })
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            }

            // Returning false leaves the item unconsumed, so the home press still reaches other
            // handlers after selectAllCftvDevices runs.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if(menuItem.itemId == android.R.id.home) {
                    viewModel.selectAllCftvDevices()
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        (binding!!.secondView as RecyclerView).layoutManager = LinearLayoutManager(context)
        // A non-null list replaces the selection and marks the association type as CAMERA. A null
        // list only clears the selection and leaves the association type unchanged.
        adapter.setOnItemClickListener { cameras: ArrayList<String>? ->
            if(cameras != null) {
                viewModel.selectedCftvDeviceIds.value = cameras
                viewModel.dvrAssociationType.value = DvrAssociationType.CAMERA
            } else {
                viewModel.selectedCftvDeviceIds.value = arrayListOf()
            }
        }
        (binding!!.secondView as RecyclerView).adapter = adapter

        binding!!.firstView.setOnClickListener(ViewClickDispatcher(this, 21))

        // This reads devices once without observing it, so nothing is shown if the list is still
        // null, and later changes are not picked up.
        viewModel.devices.value?.let { devices ->
            val cameraIps = devices.filterTo(arrayListOf()) { !it.isDVR }
            if(cameraIps.isEmpty()) {
                binding!!.fourthView.visibility = View.VISIBLE
                binding!!.firstView.visibility = View.GONE
            } else {
                binding!!.fourthView.visibility = View.GONE
                val collator = Collator.getInstance()
                // The Collator uses the default locale, so the order follows language rules rather
                // than raw character codes.
                val orderedDvrList = cameraIps.sortedWith(DeviceNameComparator(collator))
                adapter.dvrList = orderedDvrList
                // If no selection exists yet, an empty list is used, and nothing is removed from
                // it.
                val selected = viewModel.selectedCftvDeviceIds.value ?: arrayListOf()
                // Drop selections whose device is no longer listed
                selected.removeIf { id ->
                    !adapter.dvrList.map { it.serialNumber }.contains(id)
                }
                adapter.setSelectedDvr(selected)
                // notifyDataSetChanged redraws every row, picking up both the new list and the new
                // selection.
                adapter.notifyDataSetChanged()
            }
        }

        // The third view is hidden whether or not any cameras were found.
        binding!!.thirdView.visibility = View.GONE
        hideLoading()
    }

    /**
     * Navigates back without calling selectAllCftvDevices. Example: with 5 devices of which 3 are
     * cameras, 5 differs from 3, so two entries are popped. If every device is a camera, the sizes
     * match and only one entry is popped. A null device list never equals a size, so that case
     * also pops twice.
     */
    fun unselectCameraAndGoBack() {
        // Pops one extra entry when the device list and the shown list differ in size
        if(viewModel.devices.value?.size != adapter.dvrList.size) {
            findNavController().popBackStack()
        }
        findNavController().popBackStack()
    }
}
