/*
 * Handles two step-three buttons, picked by caseIndex. Index 0 opens the business screen with an
 * empty name and CNPJ. Any other index saves through createCompany in edit mode, or moves on to
 * step four otherwise.
 */
package br.virtus.jfl.amiot.billing.ui

import android.view.View
import br.virtus.jfl.amiot.R
import navigation.NavigationHelper

class StepThreeClickListener(val fragment: BillingServiceStepThreeFragment, val caseIndex: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        
        if(caseIndex == 0)
            fragment.navigateToBusiness("", "")
        else {

            if(fragment.editMode)
                fragment.viewModel.createCompany()
            else
                NavigationHelper.findNavController(fragment).navigate(
                    R.id.action_billingServiceStepThreeFragment_to_billingServiceStepFourFragment)
        }
    }
}
