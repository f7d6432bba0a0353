/*
 * Reacts to a failed purchase lookup: a BaseServiceException is logged, then code -3 shows the
 * dvr_linked_message dialog and any other code still opens the store subscription page; other
 * values are ignored.
 */
package br.virtus.jfl.amiot.billing.ui.subscriptiondetails

import android.util.Log
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.amiot.utils.showMessageDialog

internal class RecoveryPurchasesOnChanged2(private val fragment: SubscriptionDetailsFragment) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (value is BaseServiceException) {
            Log.e("SubscriptionDetails", "Error on retrieve purchases: ${value.code} ${value.message}", value)
            if (value.code == -3) {
                fragment.requireContext().showMessageDialog(R.string.dvr_linked_message)
            } else {
                fragment.openPlaystoreAccount()
            }
        }
    }
}
