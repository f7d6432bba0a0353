package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.z_2

import br.virtus.jfl.amiot.data.FResult

/**
 * Sends a removal result to exactly one of the fragment's handlers.
 */
class RemoveDeviceObserver(@JvmField val fragment: HomeDeviceListFragment) : z_2<FResult<Void?>> {
	override fun b(result: FResult<Void?>) {
		result.fold({ fragment.onDeviceRemoved() }, { fragment.onRemoveDeviceError(it) })
	}
}
