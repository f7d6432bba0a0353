/*
 * Shows the edit menu for a billing service. Each button navigates, through the navigation
 * controller, to a setup step, the signature screen or the unbind screen. The step and signature
 * buttons share one bundle flagged for edit mode, while unbinding gets its own bundle flagged for
 * reactivation. The view model comes from Koin's sharedViewModel, scoped to the hosting activity,
 * so other fragments of that activity see the same instance. The binding is set in onCreateView
 * and cleared in onDestroy, so the non-null asserts below hold only between those calls.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.showError
import databinding.BillingServiceEditFragmentBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BillingServiceEditFragment : Fragment() {

    private val viewModel by sharedViewModel<BillingServiceViewModel>()
    private var binding: BillingServiceEditFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.billing_service_edit_fragment, container, false)
        binding = BillingServiceEditFragmentBinding.bind(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This one bundle is passed by every edit-step and signature listener below, so they all
        // carry EDIT_MODE set to true.
        val bundle = Bundle()
        bundle.putBoolean("EDIT_MODE", true)
        viewModel.setIdleStatus()
        binding!!.editStepSixButton.setOnClickListener {
            findNavController().navigate(
                R.id.action_to_step_six,
                bundle
            )
        }

        binding!!.editStepFiveButton.setOnClickListener {
            findNavController().navigate(
                R.id.action_to_step_five,
                bundle
            )
        }

        binding!!.cl1.setOnClickListener {
            findNavController().navigate(
                R.id.action_to_signature,
                bundle
            )
        }

        binding!!.editStepFourButton.setOnClickListener {
            findNavController().navigate(
                R.id.action_to_step_four,
                bundle
            )
        }

        // The business and its employees: step three in edit mode.
        binding!!.editStepThreeButton.setOnClickListener(EditFragmentBundleClickListener(this, bundle, 0))

        // Unbinding does not use the edit bundle; it sends a fresh bundle with only REACTIVATE
        // set.
        binding!!.btnUnbind.setOnClickListener {
            findNavController().navigate(
                R.id.action_to_unbind,
                Bundle().apply { putBoolean("REACTIVATE", true) }
            )
        }

        // A missing extra becomes an empty string, which the blank check below skips.
        val code = requireActivity().intent.getStringExtra("company_code") ?: ""

        if (code.isNotBlank()) {
            val errorMessage = getString(R.string.company_user_has_company)
            showError(errorMessage)
            // The activity's intent outlives this fragment's view. Removing the extra keeps the
            // error from showing again each time the view is recreated.
            requireActivity().intent.removeExtra("company_code")
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
