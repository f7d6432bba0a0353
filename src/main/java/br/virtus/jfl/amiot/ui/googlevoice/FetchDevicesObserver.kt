package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.z_2

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.HomeDevice

/**
 * Each result goes to the fragment's first-load or error handler, never to both.
 */
class FetchDevicesObserver(@JvmField val fragment: HomeDeviceListFragment) : z_2<FResult<List<HomeDevice>>> {

    override fun b(listResult: FResult<List<HomeDevice>>) {
        listResult.fold(
            { fragment.onFirstLoadOfDevices(it) }, { fragment.onFetchDevicesError(it) }
        )
    }
}
