/*
 * Adapts handleFetchComplete into a function of CompanyModel, forwarding each call unchanged.
 */
package br.virtus.jfl.amiot.billing.ui

import br.virtus.jfl.amiot.domain.CompanyModel

class FetchCompleteFunction(private val receiver: BillingServiceRemoveCompanyFragment) : ((CompanyModel) -> Unit) {
    override fun invoke(p1: CompanyModel) {
        receiver.handleFetchComplete(p1)
    }
}
