/*
 * Passes each device-rename result to fold, with a success handler and a failure handler that both
 * act on the given fragment.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.Observer

import br.virtus.jfl.amiot.data.FResult

class EditDeviceNameObserver(@JvmField val fragment: HomeDeviceFragment) : Observer<FResult<Boolean>> {

	override fun onChanged(result: FResult<Boolean>) {
		result.fold(
			EditDeviceShowSuccess(fragment), EditDeviceHandleFailure(fragment)
		)
	}
}
