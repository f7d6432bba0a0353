/*
 * Runs the seventh of eight billing setup steps, shown by the "7 / 8" counter in the toolbar. The
 * Next button either asks the shared view model to create the company for an already premium
 * account, or moves on to step eight. The outcome of that request reaches this screen through
 * `statusLiveData`. The observer maps each status to a loading overlay, a failure alert or a
 * success dialog, and the alert and the dialog both lead back to settings. The view model is
 * shared with the other steps, so data entered earlier is available here.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.util.Log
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
import androidx.navigation.fragment.findNavController
import app.binding.BillingServiceStepSevenFragmentBinding
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showLoading
import br.virtus.amiot.utils.showResourceDialog
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BillingServiceStepSevenFragment : Fragment() {

    /**
     * `sharedViewModel` scopes the instance to the hosting activity, so every wizard step reads
     * and writes the same state.
     */
    private val viewModel: BillingServiceViewModel by sharedViewModel()
    /**
     * Set in `onCreateView`, so it is non-null by the time `onViewCreated` dereferences it with
     * `!!`.
     */
    private var binding: BillingServiceStepSevenFragmentBinding? = null

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Receives the fragment and uses `with`, so it can reach the private `viewModel` and
         * `findNavController()`; the button listener is its caller.
         */
        fun onNextClicked(fragment: BillingServiceStepSevenFragment) = with(fragment) {
            // An account that already has active purchases skips the purchase step; the result
            // comes back through the status observer.
            if (viewModel.stateService.isPremium()) {
                viewModel.createCompanyAlreadyPremium()
            } else {
                findNavController().navigate(R.id.action_billingServiceStepSevenFragment_to_billingServiceStepEightFragment)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = BillingServiceStepSevenFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MenuHost).addMenuProvider(
            object : MenuProvider {
                // The provider is tied to `viewLifecycleOwner`, so it is removed with the view and
                // the counter item is rebuilt whenever the menu is created again.
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_billing_counter, menu)

                    val counterItem = menu.findItem(R.id.counter)
                    counterItem.setActionView(R.layout.page_indicator)
                    counterItem.actionView?.findViewById<TextView>(R.id.tv_counter)?.text = "7 / 8"
                    counterItem.isVisible = true
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    // Returning false leaves every item selection to other handlers.
                    return false
                }
            },
            viewLifecycleOwner,
        )

        binding!!.button.setOnClickListener { onNextClicked(this) }

        // The subscription follows the view lifecycle. Because LiveData hands the latest value to
        // a new observer, coming back to this screen replays the last status.
        viewModel.statusLiveData.observe(viewLifecycleOwner) { status ->
            Log.d("BillingServiceStepSeven", "subscribeToModel() called with: status = $status")
            when (status) {
                BillingIdle -> {
                    Log.d("BillingServiceStepSeven", "subscribeToModel(): status is BillingIdle")
                    hideLoading()
                }

                BillingLoading -> {
                    Log.d("BillingServiceStepSeven", "subscribeToModel(): status is BillingLoading")
                    showLoading(R.string.hint_please_wait)
                }

                // Logo statuses are only logged here; the loading overlay is left as it is.
                LogoUploaded -> {
                    Log.d("BillingServiceStepSeven", "subscribeToModel(): status is LogoUploaded")
                }

                LogoDefault -> {
                    Log.d("BillingServiceStepSeven", "subscribeToModel(): status is LogoDefault")
                }

                Fail -> {
                    Log.d("BillingServiceStepSeven", "subscribeToModel(): status is Fail")
                    hideLoading()
                    Log.e("BillingServiceStepSeven", "Error on update")
                    // Whether or not the company update succeeds, the user ends up in settings;
                    // here it happens after dismissing the alert.
                    AlertUtil.showAlert(
                        requireContext(),
                        AlertUtil.AlertConfig(R.string.msg_failure_to_update_company),
                        {
                            findNavController().navigate(R.id.action_billingServiceStepSevenFragment_to_navigation_settings)
                        },
                    )
                }

                CompanyCreatedOrUpdated -> {
                    Log.d("BillingServiceStepSeven", "subscribeToModel(): status is CompanyCreatedOrUpdated")
                    hideLoading()
                    requireContext().showResourceDialog(R.string.msg_save_company_with_success) {
                        Log.d("BillingServiceStepSeven", "Navigate to subscription success page")
                        // Theme colors are applied before leaving, and `COLOR_CHANGED = true` is
                        // passed as an argument to the settings destination.
                        viewModel.applyThemeColors()
                        findNavController().navigate(
                            R.id.action_billingServiceStepSevenFragment_to_navigation_settings,
                            Bundle().apply { putBoolean("COLOR_CHANGED", true) },
                        )
                    }
                }
                // The purchase statuses of the shared view model mean nothing on this screen.
                else -> Unit
            }
        }
    }
}
