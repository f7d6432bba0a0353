package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.data.FResult

class LoadEnvironmentObserver(
  private val fragment: PreloadingCamerasPlayFragment
) : Observer<FResult> {

  override fun onChanged(result: FResult) {
    // Hands the result to fold, with the success handler first and the failure handler second.
    result.fold(
      LoadEnvironmentSuccess(fragment),
      LoadEnvironmentFailure(fragment)
    )
  }
}
