package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.z_2

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.SoltaVo

/**
 * Sends the alarm station result to the fragment's success or error handler.
 */
class FetchHomeThingListObserver(@JvmField val fragment: HomeDeviceListFragment) : z_2<FResult<SoltaVo>> {
	override fun b(listResult: FResult<SoltaVo>) {
		listResult.fold({ fragment.onHomeThingListFetched(it) }, { fragment.onFetchHomeThingListError(it) })
	}
}
