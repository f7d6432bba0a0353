package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.Observer

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.HomeDevice

/**
 * Sends the home device list to the list callback, or the failure to the failure callback.
 */
class FetchHomeThingListObserver(@JvmField val fragment: HomeDeviceListFragment) : Observer<FResult<List<HomeDevice>>> {
	override fun onChanged(listResult: FResult<List<HomeDevice>>) {
		listResult.fold(FetchHomeThingListCallback(fragment), FetchHomeThingFailureCallback(fragment))
	}
}
