package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.z_2

import br.virtus.jfl.amiot.data.FResult

/**
 * Sends a creation result to exactly one of the fragment's success or error handlers.
 */
class CreateDeviceObserver(@JvmField val fragment: HomeDeviceFragment) : z_2<FResult<Unit>> {
	override fun b(result: FResult<Unit>) {
		result.fold({ fragment.onDeviceCreated() }, { fragment.onCreateDeviceError(it) })
	}
}
