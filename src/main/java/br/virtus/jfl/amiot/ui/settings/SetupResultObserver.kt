package br.virtus.jfl.amiot.ui.settings

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.amiot.utils.hideLoading

class SetupResultObserver(private val fragment: SettingsFragment) : Observer<FResult<Company?>> {
    override fun onChanged(result: FResult<Company?>) {
        // Either outcome just hides the loading indicator shown before hasCompany() was observed.
        result.fold({ fragment.hideLoading() }, { fragment.hideLoading() })
    }
}
