/*
 * Routes each remove result to the association list fragment: a success value is cast to Boolean
 * for handleSuccess, and a failure goes to handleFailure.
 */
package br.virtus.jfl.amiot.billing.ui

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class CompanyAssociationRemoveObserver(val fragment: CompanyAssociationListFragment) : Observer<Any?> {

    override fun onChanged(result: Any?) {

        (result as FResult<*>).fold(
            { fragment.handleSuccess(it as Boolean) },
            fragment::handleFailure
        )

    }
}
