/*
 * Offers a choice between binding an IP camera and binding a DVR. Each time the screen resumes, it
 * fetches the CFTV devices into a view model scoped to the createSoltaVoFragment back-stack entry,
 * so the other screens in the flow read the same device list.
 */
package br.virtus.jfl.amiot.ui.bindcftv

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.binding.SubscriptionItemBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.createalarmstation.CreateSoltaVoViewModel
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.observeWith
import br.virtus.amiot.utils.showDefaultLoading
import br.virtus.amiot.utils.showError
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BindCFTVSelectionFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroy; the !! uses depend on that window.
     */
    private var binding: SubscriptionItemBinding? = null

    // Shared with the other screens of the create-alarm-station flow
    private val viewModel: CreateSoltaVoViewModel by sharedViewModel(
        owner = {
            findNavController().getBackStackEntry(R.id.createSoltaVoFragment)
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bind_cftv_selection_fragment, container, false)
        val binding = SubscriptionItemBinding.bind(view)
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // nameText opens the IP camera binding screen and dividerView opens the DVR screen, both
        // by navigation graph destination id.
        binding!!.nameText.setOnClickListener { findNavController().navigate(R.id.bindCftvIpCameraFragment) }
        binding!!.dividerView.setOnClickListener { findNavController().navigate(R.id.bindCftvDvrFragment) }

        hideLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        Log.d("BindCFTVSelectionFragment", "onDestroy")
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back from either binding screen fetches the list
        // again. The loading indicator stays up until a result arrives.
        showDefaultLoading()
        viewModel.fetchCftvDevices().observeWith(viewLifecycleOwner, Observer { devices ->
            devices.fold(
                {
                    viewModel.devices.value = it
                    hideLoading()
                },
                {
                    hideLoading()
                    Log.d("BindCFTVSelectionFragment", it.stackTraceToString())
                    showError(getString(R.string.generic_error))
                    // On failure, the root view is set visible after the error message is shown.
                    binding!!.root.visibility = View.VISIBLE
                },
            )
        })
    }
}
