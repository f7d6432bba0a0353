package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import kotlinx.coroutines.p0_2
import kotlin.coroutines.CoroutineContext

class CFTVDevicesViewModel(
  private val fetchCFTVDevicesUseCase: FetchCFTVDevicesUseCase,
  private val signOutUseCase: SignOutUseCase
) : ViewModel() {

  /**
   * Keeps the viewModelScope context and adds p0_2.b, which replaces any element with the same
   * key.
   */
  private val ioContext: CoroutineContext =
    viewModelScope.coroutineContext + p0_2.b

}
