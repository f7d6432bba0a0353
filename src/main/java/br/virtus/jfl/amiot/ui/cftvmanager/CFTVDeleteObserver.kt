/*
 * Hands each deletion result to fold, which runs either the success handler or the failure handler
 * for the list fragment.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class CFTVDeleteObserver(private val fragment: CFTVListFragment) : Observer<FResult<Boolean>> {
    override fun onChanged(deletion: FResult<Boolean>) {
        deletion.fold(
            CFTVDeleteSuccessHandler(fragment),
            CFTVDeleteFailureHandler(fragment),
        )
    }
}
