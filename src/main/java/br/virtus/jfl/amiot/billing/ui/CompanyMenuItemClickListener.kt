/*
 * Handles the company popup menu. The edit item reads the name and CNPJ shown in the step-three
 * header and passes them to navigateToBusiness.
 */
package br.virtus.jfl.amiot.billing.ui

import android.view.MenuItem
import android.widget.PopupMenu
import br.virtus.jfl.amiot.R

class CompanyMenuItemClickListener(val fragment: BillingServiceStepThreeFragment) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menu_edit_company -> {

                fragment.binding!!.run {

                    // The name comes from subtitleText and companyCnpj from titleText, so the
                    // argument order must follow that swap.
                    val companyName = "${subtitleText.text}"
                    val companyCnpj = "${titleText.text}"

                    fragment.navigateToBusiness(companyName, companyCnpj)
                }

            }

        }
        // Returns false for every item, the edit item included.
        return false
    }
}
