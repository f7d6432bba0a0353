package br.virtus.jfl.amiot.ui.settings

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.amiot.utils.hideLoading
import br.virtus.jfl.amiot.domain.CompanyModel

class SetupResultObserver(private val fragment: SettingsFragment) : Observer<FResult<CompanyModel>> {
    override fun onChanged(result: FResult<CompanyModel>) {
        // Either outcome just hides the loading indicator shown before the company fetch was observed.
        result.fold({ fragment.hideLoading() }, { fragment.hideLoading() })
    }
}
