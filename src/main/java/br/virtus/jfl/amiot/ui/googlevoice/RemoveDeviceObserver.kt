/*
 * Folds each device-removal result into a success or failure callback for the list fragment.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.Observer

import br.virtus.jfl.amiot.data.FResult

class RemoveDeviceObserver(@JvmField val fragment: HomeDeviceListFragment) : Observer<Any?> {
	/**
	 * Every emitted value must be an FResult<Boolean>, because the cast is unchecked.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun onChanged(result: Any?) {
		(result as FResult<Boolean>).fold(RemoveDeviceSuccessCallback(fragment), RemoveDeviceFailureCallback(fragment))
	}
}
