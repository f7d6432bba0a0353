package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.Observer

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.HomeDevice

/**
 * Each result goes to the first-load callback or the failure callback, never to both.
 */
class FetchDevicesObserver(@JvmField val fragment: HomeDeviceListFragment) : Observer<FResult<List<HomeDevice>>> {

    override fun onChanged(listResult: FResult<List<HomeDevice>>) {
        listResult.fold(
            FetchFirstLoadCallback(fragment), FetchFirstLoadFailureCallback(fragment)
        )
    }
}
