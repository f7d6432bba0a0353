/*
 * Handles a purchase button on the subscription history, picked by firebaseCaseType. Both cases
 * call purchaseSubscription with the row's sku and packageName when isAndroidSubscription is true.
 * They differ only in the dialog shown otherwise, which asks the user either to purchase or to
 * reactivate from the other platform.
 */
package br.virtus.jfl.amiot.billing.ui

import android.view.View
import br.virtus.amiot.utils.showResourceDialog
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.repository.isAndroidSubscription

class SubscriptionPurchaseClickListener(
    private val subscription: Subscription,
    private val fragment: SubscriptionHistoryFragment,
    private val firebaseCaseType: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        when(firebaseCaseType) {

            0 -> {

                if(subscription.isAndroidSubscription())
                    fragment.purchaseSubscription(subscription.sku, subscription.packageName)
                else
                    fragment.requireContext().showResourceDialog(R.string.msg_purchase_from_another_platform, null)

            }
            else -> {

                // Any value other than 0 lands here, and it uses the reactivate message for
                // subscriptions from elsewhere.
                if(subscription.isAndroidSubscription())
                    fragment.purchaseSubscription(subscription.sku, subscription.packageName)
                else
                    fragment.requireContext().showResourceDialog(R.string.msg_reactivate_subscription_from_another_platform, null)

            }
        }
    }
}
