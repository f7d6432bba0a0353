package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException

class SetupListenersObserver(
    val fragment: BillingServiceChangeSubscriptionFragment,
) : Observer<FResult<List<Subscription>>> {
    override fun onChanged(result: FResult<List<Subscription>>) {
        // The synced subscriptions go to the plan-change confirmation; a failure to the fragment's error dialog.
        result.fold(SubscriptionStatusHandler(fragment), { BillingServiceChangeSubscriptionFragment.showError(fragment, it as BaseServiceException) })
    }
}
