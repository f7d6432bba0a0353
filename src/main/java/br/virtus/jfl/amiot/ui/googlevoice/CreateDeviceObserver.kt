/*
 * Passes each device-creation result to fold, with a success handler and a failure handler that
 * both act on the fragment.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.Observer

import br.virtus.jfl.amiot.data.FResult

class CreateDeviceObserver(@JvmField val fragment: HomeDeviceFragment) : Observer<FResult<Boolean>> {
	override fun onChanged(result: FResult<Boolean>) {
		result.fold(CreateDeviceShowSuccess(fragment), CreateDeviceHandleFailure(fragment))
	}
}
