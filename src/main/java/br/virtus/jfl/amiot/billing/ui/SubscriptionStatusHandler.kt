/*
 * Reacts to a subscription status result by checking only whether the state service reports
 * premium; the list contents are not read. For premium users, it compares the plan levels of the
 * current and selected sku, asks the user to confirm an upgrade or a downgrade, and starts the
 * billing update flow on confirmation. Otherwise, it shows a message and navigates back.
 */
package br.virtus.jfl.amiot.billing.ui

import android.util.Log
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.SubscriptionPlanMapper
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showLoadingRes
import br.virtus.amiot.utils.showResourceDialog
import br.virtus.jfl.amiot.R

internal class SubscriptionStatusHandler(
    private val fragmentRef: BillingServiceChangeSubscriptionFragment
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        p1 as List<*>

        if (fragmentRef.viewModel.stateService.isPremium()) {
            fragmentRef.hideLoading()
            val message = SubscriptionPlanMapper.getPlanLevel(
                fragmentRef.viewModel.billingProvider.applicationDataProvider.purchaseSubscription?.sku.toString()
            ).let { userSkuLevel ->
                SubscriptionPlanMapper.getPlanLevel(fragmentRef.viewModel.skuDetails?.sku).let {
                    // Only a strictly lower current level counts as an upgrade, so equal levels
                    // show the downgrade text.
                    if (userSkuLevel < it) {
                        R.string.upgrade_subscription_alert
                    } else {
                        R.string.downgrade_subscription_alert
                    }
                }
            }
            AlertUtil.showConfirmDialog(fragmentRef.requireContext(), AlertUtil.AlertConfig(
                message = message, negativeButton = R.string.dialog_cancel
            ), {
                // Loading is shown before launching and is not hidden on this path.
                fragmentRef.showLoadingRes(R.string.msg_making_purchase)
                val viewModelRef = fragmentRef.viewModel
                val activityRef = fragmentRef.requireActivity()
                try {
                    // The flow launches only when a list selection has set skuDetails; otherwise
                    // nothing is launched.
                    viewModelRef.skuDetails?.let {
                        viewModelRef.billingProvider.launchSubscriptionUpdate(
                            activityRef, it
                        )
                    }
                } catch (e: Exception) {
                    // A failure to launch is only logged, and no dialog is shown.
                    Log.e("BillingServiceChangeSub", "openSubscriptionUpdateFlow: e")
                }
            })
        } else {
            fragmentRef.hideLoading()
            // Closing this dialog returns to the subscription history.
            fragmentRef.requireContext().showResourceDialog(R.string.msg_user_already_has_premium) {
                BillingServiceChangeSubscriptionFragment.navigateBack(fragmentRef)
                Log.d(
                    "BillingServiceStepNineFragment",
                    "handle on close dialog"
                )

            }
        }
    }
}
