/*
 * Shows the first step of a billing flow: it inflates its view binding, puts a "1 / 8" page
 * counter in the host toolbar, wires the next button and asks the shared view model for the
 * company. The menu provider is bound to viewLifecycleOwner, so it is removed along with the view.
 * A fetched company is handed on only while the data provider holds no purchase subscription.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.CompanyModel
import databinding.BillingServiceStepOneFragmentBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BillingServiceStepOneFragment : Fragment() {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * sharedViewModel scopes the instance to the host activity, so fields such as subscription are
     * shared with other fragments of that activity.
     */
    private val viewModel by sharedViewModel<BillingServiceViewModel>()
    /**
     * Set in onCreateView and read with !! in onViewCreated, which the framework calls afterwards,
     * so it is non-null there.
     */
    private var binding: BillingServiceStepOneFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return BillingServiceStepOneFragmentBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_billing_counter, menu)
                // The counter item's action view is swapped for the page_indicator layout, whose
                // tv_counter text shows the step position.
                menu.findItem(R.id.counter).apply {
                    setActionView(R.layout.page_indicator)
                    actionView?.findViewById<TextView>(R.id.tv_counter)?.apply {
                        text = "1 / 8"
                    }
                    isVisible = true
                }
            }

            // Returning false leaves every menu click to other handlers.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return false
            }
        }, viewLifecycleOwner)

        binding!!.btNext.setOnClickListener(ActionClickListener(this, 5))

        viewModel.fetchCompany().observe(viewLifecycleOwner) {
            // The subscription is copied from the provider on each emission, so the check below
            // sees its current value.
            viewModel.subscription = viewModel.applicationDataProvider.purchaseSubscription
            if (viewModel.subscription == null) {
                it.fold(this::handleFetchComplete) {
                }
            }
        }

        viewModel.setIdleStatus()
    }

    private fun handleFetchComplete(company: CompanyModel) {
    }

}
