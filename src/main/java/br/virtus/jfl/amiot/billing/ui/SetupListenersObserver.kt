package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class SetupListenersObserver(
    val fragment: BillingServiceChangeSubscriptionFragment,
) : Observer<FResult<Unit>> {

    override fun onChanged(result: FResult<Unit>) {
        // Sends the listener setup result to the shared success or failure handler.
        result.fold(setupListenersSuccess(fragment), setupListenersFailure(fragment))
    }
}
