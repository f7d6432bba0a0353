/*
 * Hides the settings fragment's loading indicator once the observed string result arrives, whether
 * it succeeded or failed.
 */
package br.virtus.jfl.amiot.ui.settings

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.amiot.utils.hideLoading

class CompanyResultObserver(private val fragment: SettingsFragment) : Observer<FResult<String>> {
    override fun onChanged(result: FResult<String>) {
        result.fold({ fragment.hideLoading() }, { fragment.hideLoading() })
    }
}
