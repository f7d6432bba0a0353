package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class AuthenticationSuccessObserver(
    val fragment: BillingServiceRemoveCompanyFragment,
) : Observer<FResult<Unit>> {

    override fun onChanged(result: FResult<Unit>) {
        // Success and failure both go to the remove-company fragment's handlers.
        result.fold(authenticationResultSuccess(fragment), authenticationResultFailure(fragment))
    }
}
