package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class StepEightRegisterPurchaseObserver(
    val fragment: BillingServiceStepEightFragment,
) : Observer<FResult<Unit>> {

    override fun onChanged(result: FResult<Unit>) {
        result.fold(registerPurchaseSuccess(fragment), registerPurchaseFailure(fragment))

        // The service view model returns to idle after both success and failure.
        fragment.serviceViewModel.setIdleStatus()
    }
}
