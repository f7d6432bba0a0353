/*
 * Lets the user choose which cameras of a DVR to show, then passes that choice on to the player
 * screen. onViewCreated reads the serial and observes the stored selection, from the query called
 * with true, to seed the adapter's selectedCameras. It then calls loadCameras, which fetches the
 * full list with false and refreshes the list UI. Taps and swipe-refresh set
 * shouldUpdateSelection, which finishSelection checks before committing retainedSelection, storing
 * it and passing it forward. isLongseDvr decides at each step which query runs, and whether the
 * result travels in the fragment arguments or in the shared livePreviewViewModel.
 */
package br.virtus.jfl.amiot.ui.cftvplayer.selectcameras

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import br.virtus.jfl.amiot.ui.tabfragment.AssociationViewModel
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.observeWith
import br.virtus.jfl.amiot.databinding.SelectCamerasFragmentBinding
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SelectCamerasFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated, so reading it earlier, even through isLongseDvr, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dvrSerial: String
    private val viewModel: SelectCamerasViewModel by inject()

    private val camerasStore by inject<AssociationViewModel>()
    /**
     * Created with the fragment rather than the view, so it keeps selectedCameras (the committed
     * set) and retainedSelection (pending taps) across view recreation.
     */
    private val adapter = CameraListAdapter(arrayListOf())
    private val livePreviewViewModel by sharedViewModel<CamerasLivePreviewViewModel>()

    private var _binding: SelectCamerasFragmentBinding? = null
    /**
     * Valid only while _binding is set; reading it at any other time throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Gate for finishSelection: set by taps and by refresh, and cleared after every finish, so
     * finishing with no changes skips storing.
     */
    private var shouldUpdateSelection = false

    // A serial made of 13 digits identifies a Longse DVR
    private val isLongseDvr: Boolean
        get() = Regex("[0-9]{13}").matches(dvrSerial)

    /**
     * Commits and saves only when the gate is set, but navigates away in every case.
     */
    internal fun finishSelection() {
        if (shouldUpdateSelection) {
            runBlocking {
                // Clear first, then copy; the reverse order would commit an empty selection
                // because retainedSelection is cleared on the next line.
                adapter.selectedCameras.clear()
                adapter.selectedCameras.addAll(adapter.retainedSelection)
                adapter.retainedSelection.clear()
                viewModel.camerasLiveData.value = adapter.selectedCameras

                viewModel
                    .storeCamerasInfo(adapter.selectedCameras.toList(), dvrSerial, AccountUtils.getAccountEmail(context))

                // Passes the serial and a snapshot of the new selection, so later changes to the
                // adapter set do not affect what the store received.
                camerasStore.removeAssociationsWithUnavailableCameras(dvrSerial, adapter.selectedCameras.toList())
                viewModel.selectedCamerasLiveData.value?.clear()

                // Both branches sort by camera number. In this branch the list rides in the
                // arguments that the navigate call below sends. In the other, the activity-shared
                // view model holds it for the screen reached by navigateUp.
                if (isLongseDvr) {
                    arguments?.putParcelableArrayList(
                        "SELECTED_CAMERAS",
                        ArrayList(adapter.selectedCameras.toList().sortedWith(CameraNumberComparator()))
                    )
                } else {
                    livePreviewViewModel.cameras =
                        adapter.selectedCameras.toList().sortedWith(CameraNumberComparator())
                }
            }
        }

        if (isLongseDvr) {
            findNavController()
                .navigate(R.id.action_selectCamerasFragment_to_LongsePlayFragment_pop, arguments)
        } else {
            findNavController().navigateUp()
        }
        // Reset after navigating, so a later return to this screen starts without a pending
        // commit.
        shouldUpdateSelection = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SelectCamerasFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isLongseDvr matches the whole string against [0-9]{13}: "1234567890123" takes that
        // branch, while 14 digits, any letter, or the text null from a missing argument do not.
        dvrSerial = arguments?.getString("dvr_serial").toString()
        // Stays visible until a loadCameras result hides it.
        binding.loading.visibility = View.VISIBLE
        binding.camerasRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.camerasRecyclerView.adapter = adapter

        if (isLongseDvr) {
            // This observer seeds the stored selection; loadCameras, started once it is seeded,
            // fills the full camera list and keeps that selection.
            viewModel.getLongseCameras(dvrSerial, true).observe(viewLifecycleOwner) {
                if (it != null) {
                    // A null result leaves the selection unchanged, but loadCameras still runs.
                    // Each emission here starts another loadCameras observation.
                    adapter.selectedCameras = it.toHashSet()
                    viewModel.camerasLiveData.value = it.toHashSet()
                }
                loadCameras()
            }
        } else {
            viewModel.getHikvisionCameras(dvrSerial, true).observe(viewLifecycleOwner) { cameras ->
                adapter.selectedCameras = cameras.toHashSet()
                viewModel.camerasLiveData.value = cameras.toHashSet()
                loadCameras()
            }
        }

        // Publishes the same retainedSelection object, so the observer below re-checks the finish
        // button after every tap.
        adapter.onDeviceSelected = {
            shouldUpdateSelection = true
            viewModel.selectedCamerasLiveData.value = adapter.retainedSelection
        }
        viewModel.selectedCamerasLiveData.observe(viewLifecycleOwner) {
            // Enabled only for a non-null, non-empty set; for example, a load with three stored
            // cameras enables it, and an empty one disables it.
            binding.btFinish.isEnabled = viewModel.selectedCamerasLiveData.value.isNullOrEmpty().not()
        }
        // Refreshing also sets the gate, so Finish after a refresh commits retainedSelection even
        // without taps.
        binding.swipeRefreshSelectCameras.setOnRefreshListener { shouldUpdateSelection = true; loadCameras() }
        binding.btFinish.setOnClickListener { finishSelection() }

        //Handles back button for the fragment
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            // In the isLongseDvr branch every item is consumed, but only home navigates; otherwise
            // false lets other handlers act.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                if (isLongseDvr) {
                    if (menuItem.itemId == android.R.id.home) {
                        findNavController()
                            .navigate(
                                R.id.action_selectCamerasFragment_to_LongsePlayFragment_pop,
                                this@SelectCamerasFragment.arguments
                            )
                    }
                    true
                } else {
                    false
                }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit
        }, viewLifecycleOwner)

        //Handles back button/gesture navigation
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isLongseDvr) {
                    findNavController()
                        .navigate(
                            R.id.action_selectCamerasFragment_to_LongsePlayFragment_pop,
                            this@SelectCamerasFragment.arguments
                        )
                } else {
                    findNavController().navigateUp()
                }
            }
        }
        // Bound to the view lifecycle, so the callback is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    /**
     * Reached from the first observer and from swipe-refresh, and loads through the query called
     * with false.
     */
    internal fun loadCameras() {
        if (isLongseDvr) {
            viewModel.getLongseCameras(dvrSerial, false).observeWith(viewLifecycleOwner) {
                adapter.updateCameras(it.sortedWith(CameraNumberComparator()))
                // Publishes the adapter's own set, so camerasLiveData reflects later in-place
                // changes to it.
                viewModel.camerasLiveData.value = adapter.selectedCameras
                // A copy, so later edits to the adapter set do not alter the value that enables
                // Finish.
                viewModel.selectedCamerasLiveData.value = adapter.selectedCameras.toHashSet()

                // Refreshes the whole list, then clears both the initial spinner and the
                // pull-to-refresh indicator.
                adapter.notifyDataSetChanged()
                binding.loading.visibility = View.GONE
                binding.swipeRefreshSelectCameras.isRefreshing = false
            }
        } else {
            viewModel.getHikvisionCameras(dvrSerial, false).observeWith(viewLifecycleOwner) { cameras ->
                adapter.updateCameras(cameras.sortedWith(CameraNumberComparator()))
                viewModel.camerasLiveData.value = adapter.selectedCameras
                viewModel.selectedCamerasLiveData.value = adapter.selectedCameras.toHashSet()

                adapter.notifyDataSetChanged()
                binding.loading.visibility = View.GONE
                binding.swipeRefreshSelectCameras.isRefreshing = false
            }
        }
    }

    companion object {
        private const val DEFAULT_MODE = 0
    }
}
