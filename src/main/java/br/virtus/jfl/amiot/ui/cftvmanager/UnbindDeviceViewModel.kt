/*
 * Wraps the unbind and sign-out use cases in LiveData builders that run on the injected dispatcher
 * and emit one result each.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import br.virtus.jfl.amiot.data.usecase.UnbindDeviceUseCase
import kotlinx.coroutines.CoroutineDispatcher

class UnbindDeviceViewModel(
    private val unbindDeviceUseCase: UnbindDeviceUseCase,
    private val signOutUseCase: SignOutUseCase,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Each call returns a new LiveData, and the use case runs once that LiveData gets an active
     * observer.
     */
    fun unbindCFTVDevice(serial: String, verificationCode: String) = liveData(dispatcher) {
        emit(unbindDeviceUseCase.performAction(serial, verificationCode))
    }

    fun signOut() = liveData(dispatcher) {
        emit(signOutUseCase.performAction())
    }
}
