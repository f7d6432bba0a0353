/*
 * Exposes the device fetch and the sign-out as LiveData, each running its use case on the injected
 * dispatcher and emitting the single result.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import kotlinx.coroutines.CoroutineDispatcher

class PreloadingCamerasPlayViewModel(
    private val fetchCFTVDevicesUseCase: FetchCFTVDevicesUseCase,
    private val signOutUseCase: SignOutUseCase,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Every call builds a new LiveData, so each caller triggers its own fetch.
     */
    fun loadCFTVEnvironment() = liveData(dispatcher) {
        emit(fetchCFTVDevicesUseCase.performAction())
    }

    fun signOut() = liveData(dispatcher) {
        emit(signOutUseCase.performAction())
    }
}
