/*
 * Routes a CompanyModel result to the remove-company fragment. A success goes to
 * handleFetchComplete and a failure goes to handleFetchError, each through a method reference.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.CompanyModel

class AuthenticationSuccessObserver(
    val fragment: BillingServiceRemoveCompanyFragment,
) : Observer<FResult<CompanyModel>> {

    override fun onChanged(result: FResult<CompanyModel>) {
        result.fold(fragment::handleFetchComplete, fragment::handleFetchError)
    }
}
