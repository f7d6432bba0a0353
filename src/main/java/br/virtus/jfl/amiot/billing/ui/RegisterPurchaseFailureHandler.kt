/*
 * Casts its argument to Exception and passes it with the held fragment to handlePurchaseFailure,
 * which shows the error dialog.
 */
package br.virtus.jfl.amiot.billing.ui

internal class RegisterPurchaseFailureHandler(
    private val fragmentRef: BillingServiceChangeSubscriptionFragment
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val error = p1 as Exception

        BillingServiceChangeSubscriptionFragment.handlePurchaseFailure(
            fragmentRef = fragmentRef, it = error
        )
    }
}
