/*
 * Reacts to each TaskStatus of a subscription change. When the status carries an FResult, the
 * fragment's static purchase success or failure handler runs. When the status is the last task,
 * SKU details are fetched again and passed to ChangeSubscriptionFetchObserver.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.amiot.utils.observeLiveData

class ChangeSubscriptionStatusObserver(
    val fragment: BillingServiceChangeSubscriptionFragment,
) : Observer<TaskStatus> {

    override fun onChanged(
        status: TaskStatus,
    ) {
        // A status with a null FResult skips both handlers but can still trigger the refetch
        // below.
        status.FResult?.fold(
            { BillingServiceChangeSubscriptionFragment.handlePurchaseSuccess(fragment) },
            { BillingServiceChangeSubscriptionFragment.handlePurchaseFailure(fragment, it) }
        )

        when {
            status.isLastTask -> {
                fragment.viewModel
                    .fetchSkuDetails()
                    .observeLiveData(
                        fragment.viewLifecycleOwner,
                        ChangeSubscriptionFetchObserver(fragment),
                    )
            }
        }
    }
}
