/*
 * Handles two step-three buttons, picked by caseIndex. Index 0 opens the employee screen with the
 * fragment's editMode under EDIT_MODE, unless the list already holds 40 items. Any other index
 * opens the company popup menu anchored on the clicked view.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import br.virtus.jfl.amiot.R
import navigation.NavigationHelper

class StepThreeAddEmployeeClickListener(val fragment: BillingServiceStepThreeFragment, val caseIndex: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        
        if(caseIndex == 0) {

            //Verificar se é possível adicionar mais funcionários
            if(fragment.adapter.itemCount >= 40) {

                // At 40 or more items a long toast is shown and no navigation happens.
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.company_max_employee_number_reached), Toast.LENGTH_LONG).show()
                return
            }

            val bundle = Bundle()
            bundle.putBoolean("EDIT_MODE", fragment.editMode)
            NavigationHelper.findNavController(fragment).navigate(R.id.action_billingServiceStepThreeFragment_to_employeeFragment, bundle)
        }
        else {
            // view must be non-null here, since the popup is anchored to it.
            val popup = PopupMenu(fragment.requireContext(), view!!)
            popup.menuInflater.inflate(R.menu.menu_company, popup.menu)
            popup.setOnMenuItemClickListener(CompanyMenuItemClickListener(fragment))
            // A failure while showing the popup is printed and swallowed, so the click simply
            // ends.
            try {
                popup.show()
            }
            catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
