/*
 * Sends each device-list result to the preloading fragment by giving its handleSuccess and
 * handleFailure to the result's fold, which picks the one to call.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.data.FResult

class LoadEnvironmentObserver(
  private val fragment: PreloadingCamerasPlayFragment
) : Observer<FResult<List<Device>>> {

  override fun onChanged(result: FResult<List<Device>>) {
    result.fold(
      fragment::handleSuccess,
      fragment::handleFailure
    )
  }
}
