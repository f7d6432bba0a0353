package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.z_2

import br.virtus.jfl.amiot.data.FResult

class EditDeviceNameObserver(@JvmField val fragment: HomeDeviceFragment) : z_2<FResult<Unit>> {

	/**
	 * Sends a rename result to exactly one of the fragment's success or error handlers.
	 */
	override fun b(result: FResult<Unit>) {
		result.fold(
			{ fragment.onDeviceNameEdited() }, { fragment.onEditDeviceNameError(it) }
		)
	}
}
