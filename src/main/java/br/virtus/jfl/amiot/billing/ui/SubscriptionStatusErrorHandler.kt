/*
 * Casts its argument to BaseServiceException, throwing ClassCastException for any other type, and
 * passes it to showError, which hides loading and maps the code.
 */
package br.virtus.jfl.amiot.billing.ui

import br.virtus.jfl.amiot.domain.BaseServiceException

internal class SubscriptionStatusErrorHandler(
    private val fragmentRef: BillingServiceChangeSubscriptionFragment
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val error = p1 as Exception

        BillingServiceChangeSubscriptionFragment.showError(
            fragmentRef = fragmentRef, it = error as BaseServiceException
        )
    }
}
