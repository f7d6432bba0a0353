/*
 * For any device-list result, success or failure alike, hides the fragment's loading indicator and
 * navigates back; the result itself is never read.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.Device
import br.virtus.amiot.utils.hideLoading

class DevicesLoadedObserver(private val fragment: CFTVMainFragment) : Observer<FResult<List<Device>>> {

  override fun onChanged(it: FResult<List<Device>>) {
    fragment.hideLoading()
    fragment.navigateBack()
  }

}
