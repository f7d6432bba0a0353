/*
 * Lets the user pick up to four cameras to associate with one entity. It reads the entity's index,
 * type and candidate cameras from the arguments, and the existing associations from a view model
 * shared with the previous back stack entry. onViewCreated filters the candidates, turns stored
 * "cam_" entries back into names, preselects them in a CameraListAdapter and observes the view
 * model state for loading, errors, an invalid-token dialog or success. updateCameras converts the
 * adapter's selection back to stored form and passes it to saveAssociations. Across onPause and
 * the next view creation, returnOnBack and the shared isRefreshing flag decide whether this screen
 * shows its list or refreshes and pops itself.
 */
package br.virtus.jfl.amiot.ui.tabfragment.association

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.databinding.FragmentAssociateCamerasBinding
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.tabfragment.AssociationViewModel
import br.virtus.jfl.amiot.ui.tabfragment.ErrorState
import br.virtus.jfl.amiot.ui.tabfragment.LoadingState
import br.virtus.jfl.amiot.ui.tabfragment.Ready
import br.virtus.jfl.amiot.ui.tabfragment.Success
import br.virtus.amiot.utils.dismissLoading
import br.virtus.amiot.utils.hide
import br.virtus.amiot.utils.showError
import br.virtus.amiot.utils.showLoading

import kotlinx.coroutines.runBlocking

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AssociateCamerasFragment : BaseFragment() {

    // The view model of the tab that opened this screen (its back stack entry), which set
    // isRefreshing and receives the picked cameras.
    private val associationViewModel: AssociationViewModel by sharedViewModel(
        owner = { findNavController().previousBackStackEntry!! }
    )

    private var _binding: FragmentAssociateCamerasBinding? = null
    /**
     * Valid only between onCreateView and onDestroy; reading it while _binding is null throws.
     */
    private val binding get() = _binding!!
    private var entityIndex: Int = -1
    /**
     * Cameras already associated to this entity, in the same form as the adapter's list; it is set
     * in onViewCreated before refreshCameraList reads it.
     */
    private lateinit var previousAssociations: ArrayList<String>

    /**
     * The adapter owns selectedCameras, which refreshCameraList rewrites and updateCameras reads.
     */
    private val adapter = CameraListAdapter(arrayListOf())
    /**
     * Stays null until onViewCreated fills it; null or empty makes refreshCameraList show the
     * empty state.
     */
    private var filteredCameras: ArrayList<String>? = null
    private var entityType = -1
    /**
     * While true, onPause clears isRefreshing so the next view creation pops. Success and saving
     * set it to false, and back or up set it to whether entityType equals 8754889.
     */
    private var returnOnBack: Boolean = true

    /**
     * Kept in argument order, because with IP associations the stored ids are positions in this
     * list.
     */
    private var availableCameras: ArrayList<String> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAssociateCamerasBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // The configuration-change check keeps a rotation from clearing the flag, so the recreated
        // view shows the list again.
        if (returnOnBack && !requireActivity().isChangingConfigurations) {
            associationViewModel.isRefreshing = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When isRefreshing is false on view creation (onPause clears it unless returnOnBack was
        // turned off or the activity is changing configuration), the screen refreshes the
        // associations and pops itself instead of showing
        // the list.
        if (!associationViewModel.isRefreshing) {
            associationViewModel.refreshEntityCameraAssociations()
            associationViewModel.isRefreshing = false
            findNavController().popBackStack()
            return
        }

        val entityName = arguments?.getString("entity_name")
        entityName?.let {
            val actionBar = (requireActivity() as AppCompatActivity).supportActionBar
            actionBar?.title = it
        }

        val stationCameras =
            associationViewModel.soltaVo?.getAssociatedVideoDevices() ?: arrayListOf()
        // Bundle.getInt returns 0 for a missing key, so the -1 fallbacks apply only when arguments
        // is null.
        entityIndex = arguments?.getInt("entity_index") ?: -1
        entityType = arguments?.getInt("entity_type") ?: -1
        availableCameras = arguments?.getStringArrayList("avaliable_cameras") ?: arrayListOf()

        // Key for this entity in entityCameraAssociations: the type's prefix followed by the
        // index.
        val entityIdForVideoDevices = AssociationViewModel.prefixForType(entityType) + entityIndex
        val hasNewIp = associationViewModel.soltaVo?.hasCameraIpAssociated() ?: false
        // With IP associations the order must stay as passed, since positions are the ids;
        // otherwise the names are sorted numerically.
        val sorted = (if (hasNewIp) {
            availableCameras.toList()
        } else {
            availableCameras.sortedWith(NumericStringComparator())
        })

        // Keeps cameras already associated to this entity and those still below the association limit
        val filteredList: ArrayList<String> =
            sorted.filterIndexedTo(ArrayList()) { index, cameraPart ->
                val cameraName =
                    if (hasNewIp) {
                        // Here a camera is identified by its position, so a stored "cam_2" means
                        // the third entry of availableCameras.
                        index.toString()
                    } else {
                        cameraPart
                    }
                val alreadyAssociated =
                    associationViewModel.entityCameraAssociations?.get(entityIdForVideoDevices)
                        ?.contains("cam_$cameraName") ?: false

                if (!alreadyAssociated) {
                    val typePrefix = AssociationViewModel.prefixForType(entityType)
                    // Counts how many entries under keys with this type's prefix hold the camera.
                    // At 3 the camera is kept, at 4 it is dropped; cameras this entity already
                    // holds are kept regardless.
                    val totalAssociations = associationViewModel.entityCameraAssociations
                        ?.filterKeys { it.startsWith(typePrefix) }
                        ?.values
                        ?.flatten()
                        ?.count { it == "cam_$cameraName" } ?: 0
                    totalAssociations < 4
                } else {
                    true
                }

            }
        filteredCameras = filteredList

        val previous = associationViewModel.entityCameraAssociations?.get(
            AssociationViewModel.prefixForType(entityType) + entityIndex
        ) ?: arrayListOf()
        // With IP associations "cam_1" maps to availableCameras[1], and a non-numeric or
        // out-of-range id throws. Otherwise "cam_12" becomes "12".
        previousAssociations = ArrayList(previous.map {
            if (hasNewIp) {
                val camIndex = it.removePrefix("cam_").toInt()
                availableCameras[camIndex]
            } else {
                it.removePrefix("cam_")
            }
        })
        // Stays visible until refreshCameraList calls hideLoading.
        binding.loading.visibility = View.VISIBLE
        binding.camerasRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.camerasRecyclerView.adapter = adapter
        adapter.onItemClickListener = { _ ->
            updateToggleText(adapter.selectedCameras.size)
        }
        // Set up SwipeRefreshLayout to refresh the camera list
        val swipeRefresh = binding.swipeRefreshSelectCameras
        // Only re-runs refreshCameraList over the same filtered list; nothing is fetched again.
        swipeRefresh.setOnRefreshListener {
            swipeRefresh.isRefreshing = true
            refreshCameraList()
        }

        binding.btFinish.setOnClickListener {
            updateCameras()
        }
        // Must run after previousAssociations is set, since refreshCameraList preselects from it.
        refreshCameraList()
        associationViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is LoadingState -> {
                    // An empty message falls back to the saving text.
                    val message = it.message.ifEmpty {
                        getString(R.string.saving_associations)
                    }
                    showLoading(message)
                }

                is Success -> {
                    dismissLoading()
                    // Cleared before popping, so onPause leaves isRefreshing as the view model set
                    // it.
                    this.returnOnBack = false
                    findNavController().popBackStack()
                }

                is ErrorState -> {
                    showError(it.message)
                }

                is Ready -> {
                    // Reuses the dialog found under "invalid_token_dialog" if one exists, so
                    // repeated Ready states do not create a second instance; the message is set on
                    // the class rather than the instance.
                    val fragmentManager = requireActivity().supportFragmentManager
                    val errorSessionExpired = context?.getString(R.string.error_session_expired)
                    val invalidTokenDialog =
                        fragmentManager.findFragmentByTag("invalid_token_dialog") as InvalidTokenDialog?
                            ?: InvalidTokenDialog()
                    invalidTokenDialog.retainInstance = true
                    InvalidTokenDialog.message = errorSessionExpired
                    invalidTokenDialog.isCancelable = false
                    invalidTokenDialog.setStyle(
                        DialogFragment.STYLE_NORMAL,
                        R.style.CustomAlertDialog
                    )
                    invalidTokenDialog.show(fragmentManager)
                }

                else -> {
                    Log.d(
                        AssociateCamerasFragment::class.java.simpleName,
                        "Association View Model status: $it"
                    )
                }
            }
        }
        // The counter starts from the previous associations. The click listener updates it from
        // then on.
        updateToggleText(previousAssociations.size)

        // Back navigation
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Only entity type 8754889 leaves returnOnBack true, letting onPause clear
                // isRefreshing; other types keep it.
                returnOnBack = entityType == 8754889
                findNavController().popBackStack()
            }
        }

        // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this@AssociateCamerasFragment.viewLifecycleOwner,
            onBackPressedCallback
        )

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == android.R.id.home) {
                    returnOnBack = entityType == 8754889
                }
                // Returning false leaves the up action to other handlers; this only records
                // returnOnBack.
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

    }

    private fun hideLoading() {
        binding.loading.hide()
        binding.swipeRefreshSelectCameras.isRefreshing = false
    }

    private fun updateToggleText(selectedCameras: Int) {
        // The fixed "4" matches the per-camera limit applied in onViewCreated.
        binding.associationToggleTextview.text = getString(
            R.string.association_toggle_tooltip,
            selectedCameras.toString(),
            "4"
        ).format()
    }

    fun refreshCameraList() {
        if (filteredCameras.isNullOrEmpty()) {
            hideLoading()
            // With nothing to pick, the finish button is disabled and the tooltip is hidden.
            binding.noCamerasTextView.visibility = View.VISIBLE
            binding.btFinish.isEnabled = false
            binding.associationCamerasTooltipView.visibility = View.GONE
        } else {
            // We need to keep our filtered camera preselected
            val totalList = filteredCameras!!
            val previousAssociations = previousAssociations
            // Clears the adapter's selection and re-adds the previous associations that are still
            // in the list, so picks made before a swipe refresh are lost.
            val selectedCameras = adapter.selectedCameras.apply { clear() }
            previousAssociations.forEach {
                if (totalList.contains(it)) {
                    selectedCameras.add(it)
                }
            }
            adapter.cameraList = totalList
            adapter.notifyDataSetChanged()
            hideLoading()
        }
    }

    fun updateCameras() {
        // runBlocking blocks the calling thread until the whole block has finished.
        runBlocking {
            val listHasNewIP = associationViewModel.soltaVo?.hasCameraIpAssociated() ?: false

            val selectedCameras = if (listHasNewIP) {
                // Turns names back into position ids, e.g. a selected name at index 2 becomes "2".
                ArrayList(adapter.selectedCameras.map {
                    availableCameras.indexOf(it).toString()
                })
            } else {
                ArrayList(adapter.selectedCameras)
            }

            associationViewModel.saveAssociations(
                entityIndex, entityType, selectedCameras
            )

            // This entity type stores the associations on the station instead of going back
            if (entityType == 8754889) {
                val soltaVo = associationViewModel.soltaVo
                if (soltaVo != null) {
                    // Passes the associations as they stand after saving. Afterwards isRefreshing
                    // is cleared and this screen stays open.
                    associationViewModel.updateSoltaVo(
                        entityType,
                        associationViewModel.entityCameraAssociations,
                        soltaVo
                    )
                }
                associationViewModel.isRefreshing = false
            } else {
                // Cleared before popping, so onPause does not reset isRefreshing.
                returnOnBack = false
                findNavController().popBackStack()
            }
        }
    }
}
