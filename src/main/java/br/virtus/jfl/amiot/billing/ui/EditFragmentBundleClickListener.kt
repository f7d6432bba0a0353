/*
 * Opens a billing step from the edit screen, passing the held bundle as the destination's
 * arguments. Mode 0 leads to step three and any other mode to step five. Both actions are resolved
 * by the fragment's NavController, so the edit fragment must be the current destination when the
 * click arrives.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R

class EditFragmentBundleClickListener(
    val fragment: BillingServiceEditFragment,
    val bundle: Bundle,
    val mode: Int,
) : View.OnClickListener {

    companion object {
        private const val MODE_STEP_THREE = 0
    }

    override fun onClick(view: View) {
        when (mode) {
            MODE_STEP_THREE -> {
                fragment.findNavController().navigate(
                    R.id.action_billingServiceEditFragment_to_billingServiceStepThreeFragment,
                    bundle,
                )
            }
            else -> {
                fragment.findNavController().navigate(
                    R.id.action_billingServiceEditFragment_to_billingServiceStepFiveFragment,
                    bundle,
                )
            }
        }
    }
}
