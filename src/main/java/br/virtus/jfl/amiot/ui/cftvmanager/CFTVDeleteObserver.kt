package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class CFTVDeleteObserver(private val fragment: CFTVListFragment) : Observer<FResult<Unit, ManualAddLongseError>> {
    override fun onChanged(deletion: FResult<Unit, ManualAddLongseError>) {
        // Both fragment calls run on every change, before fold picks a branch.
        deletion.fold(
            success = fragment.deleteCFTVDeviceSuccess(),
            failure = fragment.deleteCFTVDeviceFailure(),
        )
    }
}
