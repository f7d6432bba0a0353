/*
 * Adapts handleFetchError into an Exception callback, passing each exception straight through.
 */
package br.virtus.jfl.amiot.billing.ui

class FetchErrorFunction(private val receiver: BillingServiceRemoveCompanyFragment) : ((Exception) -> Unit) {
    override fun invoke(p1: Exception) = receiver.handleFetchError(p1)
}
