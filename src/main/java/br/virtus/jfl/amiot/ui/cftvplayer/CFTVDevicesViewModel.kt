package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class CFTVDevicesViewModel(
  private val fetchCFTVDevicesUseCase: FetchCFTVDevicesUseCase,
  private val signOutUseCase: SignOutUseCase
) : ViewModel() {

  /**
   * Keeps the viewModelScope context and adds Dispatchers.IO, which replaces any element with the
   * same key.
   */
  private val ioContext: CoroutineContext =
    viewModelScope.coroutineContext + Dispatchers.IO

}
