/*
 * Handles a subscription-history button, picked by firebaseCaseType. Case 0 buys the subscription
 * again through purchaseSubscription, and any other value opens the change-subscription screen. In
 * both cases, when isAndroidSubscription is false, only a dialog is shown asking to act from the
 * other platform.
 */
package br.virtus.jfl.amiot.billing.ui

import android.view.View
import androidx.navigation.Navigation
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.showResourceDialog
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.repository.isAndroidSubscription

class SubscriptionChangeClickListener(
    private val subscription: Subscription,
    private val fragment: SubscriptionHistoryFragment,
    private val firebaseCaseType: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        when(firebaseCaseType) {

            0 -> {

                if(subscription.isAndroidSubscription())
                    // The row's sku and packageName start the purchase flow on the fragment.
                    fragment.purchaseSubscription(subscription.sku, subscription.packageName)
                else
                    fragment.requireContext().showResourceDialog(R.string.msg_reactivate_subscription_from_another_platform, null)

            }
            else -> {

                if(subscription.isAndroidSubscription()) {

                    // The fragment's viewModel value is cast to BillingServiceViewModel to reach
                    // stateService. A change needs a company, and without one an alert is shown
                    // instead.
                    if((fragment.viewModel.value as BillingServiceViewModel).stateService.hasCompany()) {

                        // With no selected subscription the click does nothing. v must be non-null
                        // for findNavController.
                        if (fragment.getSubscriptionViewModel().selectedSubscription.value != null)
                            Navigation.findNavController(v!!).navigate(R.id.action_subscriptionHistoryFragment_to_billingServiceChangeSubscriptionFragment, null, null)
                    }
                    else {

                        AlertUtil.showAlert(fragment.requireContext(), R.string.no_company_subscription_msg)
                    }
                }
                else
                    fragment.requireContext().showResourceDialog(R.string.msg_change_subscription_from_another_platform, null)
            }
        }
    }
}
