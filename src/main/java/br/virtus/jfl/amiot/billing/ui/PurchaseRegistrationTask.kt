/*
 * Registers a Purchase through a view model chosen by mode and reacts to the outcome on the
 * fragment's view lifecycle. Mode 0 treats the fragment as the buy-subscription screen, uses its
 * step-eight view model and hands the result to RegisterPurchaseObserver. Any other mode treats it
 * as the change-subscription screen and folds the result inline into that class's static success
 * and failure handlers.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import br.virtus.amiot.utils.observeLiveData
import com.android.billingclient.api.Purchase

class PurchaseRegistrationTask(
    val fragment: Fragment,
    val purchase: Purchase,
    val mode: Int,
) : Runnable {

    companion object {
        private const val MODE_BUY_SUBSCRIPTION = 0
    }

    override fun run() {
        when (mode) {
            MODE_BUY_SUBSCRIPTION -> {
                // A fragment of the other type for this mode fails the cast with
                // ClassCastException.
                fragment as BillingServiceBuySubscriptionFragment
                fragment.getStepEightViewModel()
                    .registerPurchase(purchase)
                    .observeLiveData(
                        fragment.viewLifecycleOwner,
                        RegisterPurchaseObserver(fragment),
                    )
            }
            else -> {
                fragment as BillingServiceChangeSubscriptionFragment
                // run must happen while the fragment has a view, since viewLifecycleOwner throws
                // when there is none.
                fragment.viewModel.registerPurchase(purchase)
                    .observe(
                        fragment.viewLifecycleOwner,
                        Observer { result ->
                            result.fold(
                                { BillingServiceChangeSubscriptionFragment.handlePurchaseSuccess(fragment) },
                                { BillingServiceChangeSubscriptionFragment.handlePurchaseFailure(fragment, it) }
                            )
                        },
                    )
            }
        }
    }
}
