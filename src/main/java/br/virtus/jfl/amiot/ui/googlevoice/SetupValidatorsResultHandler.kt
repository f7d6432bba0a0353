/*
 * Routes the device-list result: a success goes to SetupValidatorsNameFilters to set up the name
 * validators, and a failure goes only to SetupValidatorsFailureLogger.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import app.binding.FragmentHomeDeviceBinding
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.HomeDevice

class SetupValidatorsResultHandler(
    private val fragment: HomeDeviceFragment,
    private val binding: FragmentHomeDeviceBinding
) : (FResult<List<HomeDevice>>) -> Unit {
    override fun invoke(result: FResult<List<HomeDevice>>) {
        result.fold(
            SetupValidatorsNameFilters(fragment, binding),
            SetupValidatorsFailureLogger,
        )
    }
}
