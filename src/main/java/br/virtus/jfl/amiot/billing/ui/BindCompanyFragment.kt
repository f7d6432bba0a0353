/*
 * Offers two ways forward: one button opens the company list and the other starts the
 * company-creation steps. If the fragment's arguments carry a non-blank "company_code", it skips
 * the buttons and forwards that same bundle to the association screen. The binding is created in
 * onCreateView and released in onDestroy, and the click listeners and the forward both run in
 * between.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import databinding.FragmentBindCompanyBinding

class BindCompanyFragment : Fragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Non-null only from onCreateView until onDestroy, and every `!!` below depends on being
     * called inside that window.
     */
    private var binding: FragmentBindCompanyBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View  {
        binding = FragmentBindCompanyBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener navigates from this view's own controller, so one tap gives one navigation
        // action.
        binding!!.btBindCompany.setOnClickListener() {
            view.findNavController().navigate(R.id.bindCompanyFragment_to_CompanyList)
        }
        binding!!.btCreateCompany.setOnClickListener {
            view.findNavController().navigate(R.id.bindCompanyFragment_to_billingServiceStepOneFragment)
        }

        val arguments = arguments
        // A missing bundle or missing key becomes "", and blank text such as "  " also fails the
        // check below, so the buttons screen simply stays.
        val startWithScanner = arguments?.getString("company_code") ?: ""
        if (startWithScanner.isNotBlank()) {
            // A pending company code goes straight to the association screen, once
            findNavController().navigate(
                R.id.bindCompanyFragment_to_createCompanyAssociationFragment, arguments, null
            )
            // The bundle was already handed to navigate, so clearing it afterwards only stops this
            // fragment's later onViewCreated calls from forwarding again.
            arguments?.clear()
        }
    }
}
