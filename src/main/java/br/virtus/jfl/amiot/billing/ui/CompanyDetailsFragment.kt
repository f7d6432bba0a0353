/*
 * Shows the company held in the shared billing view model as a details entry in a list, and opens
 * the screen for removing the company association. The view binding exists only between
 * onCreateView and onDestroyView, and onViewCreated depends on it being set. On opening, the
 * fragment also checks the host activity's intent for a company code extra. If one is present, it
 * shows an already-associated error and removes the extra, so the error appears only once.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import br.virtus.amiot.utils.showError
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.adapter.CompanyDetailsAdapter
import br.virtus.jfl.amiot.domain.CompanyDetail
import app.binding.MultiLayoutBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CompanyDetailsFragment: BaseFragment(){

    private var binding: MultiLayoutBinding? = null

    /**
     * Scoped to the host activity, so company is read from state shared with that activity's other
     * fragments.
     */
    private val billingViewModel by sharedViewModel<BillingServiceViewModel>()

    private lateinit var adapter: CompanyDetailsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MultiLayoutBinding.inflateCompanyDetails(
            inflater,
            container,
            false
        )
        return binding!!.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = CompanyDetailsAdapter()

        (binding!!.fourthView as RecyclerView).layoutManager = LinearLayoutManager(context)
        (binding!!.fourthView as RecyclerView).adapter = adapter

        // With no company the list stays empty; a null name, website or employee list is replaced
        // by an empty value, so the adapter never receives nulls.
        val company = billingViewModel.company

        if (company != null){
            adapter.addItem(
                CompanyDetail(
                    name = company.companyName ?: "",
                    webSite = company.companyWebSite ?: ""
                ),
                ArrayList(company.employeeList ?: listOf())
            )
        }

        // Leaving the company (the company side's client list is reached from Settings).
        binding!!.secondView.setOnClickListener {
            findNavController().navigate(R.id.action_companyDetailsFragment_to_removeCompanyAssociationFragment)
        }

        // Any non-blank value triggers the error; removing the extra from the activity intent
        // keeps a recreated view from showing it again.
        val intentCreationError = requireActivity().intent.getStringExtra("company_code")
        if (!intentCreationError.isNullOrBlank()){
            showError(getString(R.string.app_link_user_already_associated_error))
            requireActivity().intent.removeExtra("company_code")
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment holding the old view hierarchy after its view is
        // destroyed.
        binding = null
    }
}
