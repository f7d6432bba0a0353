/*
 * Reacts to a boolean purchase-lookup result: true opens the store subscription page through the
 * fragment, false shows the msg_purchase_from_another_system_account dialog.
 */
package br.virtus.jfl.amiot.billing.ui.subscriptiondetails

import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.showMessageDialog

internal class RecoveryPurchasesOnChanged1(private val fragment: SubscriptionDetailsFragment) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (value as Boolean) {
            fragment.openPlaystoreAccount()
        } else {
            fragment.requireContext().showMessageDialog(R.string.msg_purchase_from_another_system_account)
        }
    }
}
