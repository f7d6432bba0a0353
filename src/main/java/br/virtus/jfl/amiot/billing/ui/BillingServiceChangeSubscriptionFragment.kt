/*
 * Runs the screen where a subscriber changes plan. onViewCreated sets a purchase-change listener
 * on the view model's billing provider, shows a loading indicator and observes
 * verifyPendingPurchases, so results arrive through observers and the listener rather than as
 * return values. The companion functions take the fragment as an argument so the handler classes
 * in this package can call them, and together they cover showing errors, reporting success and
 * navigating back to the subscription history. The binding is filled in onCreateView and cleared
 * in onDestroy, and every path that reads it uses !!.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.billing.model.subscription.PurchaseChangeListener
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.observeWithLifecycle
import br.virtus.amiot.utils.showLoadingRes
import br.virtus.amiot.utils.showMessageDialog
import br.virtus.amiot.utils.showResourceDialog
import com.android.billingclient.api.Purchase
import app.binding.BillingServiceChangeSubscriptionBinding
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

class BillingServiceChangeSubscriptionFragment : Fragment() {
    /**
     * Null outside the view's lifetime; callbacks that run after onDestroy and read it with !!
     * throw NullPointerException.
     */
    var binding: BillingServiceChangeSubscriptionBinding? = null

    @OptIn(KoinInternalApi::class)
    val viewModel: BillingServiceChangeSubscriptionViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<BillingServiceChangeSubscriptionViewModel>()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView =
            inflater.inflate(R.layout.billing_service_change_subscription_fragment, container, false)
        binding = BillingServiceChangeSubscriptionBinding.bind(rootView)
        // binding was assigned on the line before, so the !! cannot fail here.
        return binding?.root!!
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            // Click handling is delegated to ViewClickDispatcher, which receives this fragment and
            // the number 2.
            generationButton.setOnClickListener(ViewClickDispatcher(this@BillingServiceChangeSubscriptionFragment, 2))
            // Assignment replaces any listener the provider already held. It is set before the
            // pending-purchase check starts, so updates produced by that check reach this
            // fragment.
            viewModel.billingProvider.purchaseChangeListener = object : PurchaseChangeListener {
                override fun onPurchaseChange(result: FResult<List<Purchase>>) {
                    result.fold(onSuccess = { purchases ->
                        if (purchases.size > 1) {
                            // Extra purchases are only logged; the else branch below still
                            // registers every one of them.
                            Log.e(
                                "BillingServiceStepNineFragment",
                                "More than one purchase received"
                            )
                        }
                        if (purchases.isEmpty()) {
                            // An empty list means there is nothing to register, so loading is
                            // dismissed and no dialog is shown.
                            this@BillingServiceChangeSubscriptionFragment.hideLoading()
                        } else {
                            // Each purchase is posted as its own PurchaseRegistrationTask to the
                            // root view's queue, so registration runs later on the UI thread and
                            // needs the binding to still exist when the callback fires.
                            purchases.forEach { purchase ->
                                binding!!.root.post(
                                    PurchaseRegistrationTask(
                                        this@BillingServiceChangeSubscriptionFragment,
                                        purchase,
                                        1
                                    )
                                )
                            }
                        }
                    }, onFailure = { exc ->
                        this@BillingServiceChangeSubscriptionFragment.hideLoading()
                        val error = exc as BaseServiceException
                        Log.d("BillingServiceStepNineFragment", "showErrorDialog: exc", error)
                        // A cancelled purchase (code 1) is not reported to the user
                        if (error.code != 1) {
                            // The dialog gets a null dismiss action, so the user stays on this
                            // screen after a failed purchase.
                            this@BillingServiceChangeSubscriptionFragment.requireContext()
                                .showMessageDialog(getString(R.string.purchase_failed), null)
                        }
                    })
                }
            }
            // Stays visible until a path such as an empty purchase list, showError or
            // RegisterPurchaseResultHandler hides it.
            this@BillingServiceChangeSubscriptionFragment.showLoadingRes(R.string.hint_please_wait)

            // Tied to viewLifecycleOwner so the observer stops receiving results once the view is
            // destroyed.
            viewModel.verifyPendingPurchases().observeWithLifecycle(
                viewLifecycleOwner,
                ChangeSubscriptionStatusObserver(this@BillingServiceChangeSubscriptionFragment)
            )
        }
    }

    companion object {
        fun syncSubscriptions(fragment: BillingServiceChangeSubscriptionFragment) {
            // Loading is shown before the sync starts; SetupListenersObserver receives the result.
            fragment.showLoadingRes(R.string.hint_please_wait)
            val viewModel = fragment.viewModel
            viewModel.syncSubscriptions()
                .observeWithLifecycle(fragment.viewLifecycleOwner, SetupListenersObserver(fragment))
        }

        /**
         * Does not hide loading itself; RegisterPurchaseResultHandler hides it before reaching
         * this method, and the exception must be a BaseServiceException or the cast throws.
         */
        fun handlePurchaseFailure(fragmentRef: BillingServiceChangeSubscriptionFragment, it: Exception) {
            Log.e(
                "BillingServiceStepNineFragment",
                "Error on register purchase"
            )
            AlertUtil.ErrorBuilder(
                fragmentRef.requireContext(),
                it as BaseServiceException
            ).apply {
                prefix = "BILLING_ERROR_"
                // Closing the error dialog always leaves for the subscription history.
                onDismiss = {
                    navigateBack(fragmentRef)
                }
            }.build()
        }

        fun handlePurchaseSuccess(fragmentRef: BillingServiceChangeSubscriptionFragment) {
            // Preferences are refreshed before the dialog so account data is updated even if the
            // user never closes it.
            AccountUtils.updatePreferences(AMApplication.instance)
            fragmentRef.requireContext().showResourceDialog(R.string.msg_change_of_plan_success) {
                navigateBack(fragmentRef)
            }
        }

        fun navigateBack(fragmentRef: BillingServiceChangeSubscriptionFragment) {
            Log.d("BillingServiceStepNineFragment", "Navigate to subscription success page")
            // Uses a navigation action defined for this fragment, so it must be called while this
            // fragment is the current destination.
            fragmentRef.findNavController().navigate(
                R.id.billingServiceChangeSubscriptionFragment_to_action_subscriptionHistoryFragment, null, null
            )
        }


        fun showError(fragmentRef: BillingServiceChangeSubscriptionFragment, it: BaseServiceException) {
            // Loading is hidden for every code, including 1, which shows nothing else.
            fragmentRef.hideLoading()
            // A cancelled request (code 1) is not reported to the user
            if (it.code != 1) {
                // Codes -1 and 2 share the disconnected text, and code -3 uses a fixed literal
                // instead of a resource. Unlisted codes get the code appended, e.g. code 42 gives
                // the generic_error text followed by ": 42.".
                val message = when (it.code) {
                    -3 -> "dvr_offline_timeout"
                    -1, 2 -> fragmentRef.getString(
                        R.string.billing_service_disconnected
                    )
                    3 -> fragmentRef.getString(R.string.billing_service_unavailable)
                    6 -> "${fragmentRef.getString(R.string.generic_billing_error)}: ${it.code}."
                    7 -> fragmentRef.getString(R.string.billing_already_purchased_on_system)
                    else -> "${fragmentRef.getString(R.string.generic_error)}: ${it.code}."
                }

                // Every shown error ends with navigation back once the dialog is closed.
                fragmentRef.requireContext().showMessageDialog(message) {
                    navigateBack(fragmentRef)
                }
            }
        }
    }

}
