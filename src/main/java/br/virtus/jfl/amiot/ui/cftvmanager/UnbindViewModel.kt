/*
 * Holds the unbind-device and sign-out use cases for the unbind screen, along with a coroutine
 * context for running them.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import br.virtus.jfl.amiot.data.usecase.UnbindDeviceUseCase
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class UnbindViewModel(
  val unbindDeviceUseCase: UnbindDeviceUseCase,
  val signOutUseCase: SignOutUseCase
) : ViewModel() {
  /**
   * Adding Dispatchers.IO keeps the scope's Job, so work started here is cancelled when the
   * ViewModel is cleared.
   */
  val coroutineContext: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO
}
