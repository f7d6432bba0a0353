/*
 * Checks that its argument is a Boolean, ignores the value and runs handlePurchaseSuccess for the
 * held fragment.
 */
package br.virtus.jfl.amiot.billing.ui

internal class RegisterPurchaseSuccessHandler(
    private val fragmentRef: BillingServiceChangeSubscriptionFragment
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        p1 as Boolean

        BillingServiceChangeSubscriptionFragment.handlePurchaseSuccess(fragmentRef)
    }
}
