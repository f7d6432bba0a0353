/*
 * Turns callbacks from the shared ConnectionPresenter into DVRStatus values published through the
 * status LiveData. The init block starts status at ConnectionIdle and registers this instance as
 * the presenter's view. Most callbacks then launch on the main dispatcher and set status. Some
 * only log or delegate to another callback. onCleared unregisters the instance, but only if it is
 * still the registered view, then cancels the scope.
 */
package br.virtus.jfl.amiot.ui.maincameras

import app.soltavo.ConnectionPresenter
import app.soltavo.ConnectionView
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DvrViewModel : ViewModel(), ConnectionView {

    private val viewModelJob = Job()
    /**
     * setValue must run on the main thread, so each launch moves the update there whatever thread
     * the callback came from.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    val status = MutableLiveData<DVRStatus>()

    init {
        status.value = ConnectionIdle
        // Receive the alarm station connection callbacks
        ConnectionPresenter.getInstance().view = this
    }

    override fun showConnectedToSoltaVo(name: String?) {
        viewModelScope.launch {
            // A null name sets status to null rather than keeping the previous value; the same
            // holds for the other nullable-message callbacks.
            status.value = name?.let { SoltaVoReconnected(name) }
        }
    }

    override fun showSoltaVoTimeOut(tag: String?) {
        Log.d("CFTVMainFragment", "showSoltaVoTimeOut: ")
        // A timeout is reported exactly like a connect error, with the tag passed as its message.
        showSoltaVoConnectError(tag)
    }

    override fun showTryConnectAgain(tag: String?) {
        Log.d("CFTVMainFragment", "showTryConnectAgainDialog")
    }

    override fun showSoltaVoConnectError(msg: String?) {
        viewModelScope.launch {
            status.value = msg?.let { SoltaVoConnectError(it) }
        }
    }

    override fun hideWaitDialog() {
        viewModelScope.launch {
            status.value = HideWaitDialog
        }
    }

    override fun showWarningMessage(msg: String?) {
        viewModelScope.launch {
            status.value = msg?.let { WarningMessage(it) }
        }
    }

    override fun showConnectPasswordDialog() {
        viewModelScope.launch {
            status.value = ConnectPasswordDialog
        }
    }

    override fun showConnectingToSoltaVoDialog(msg: String?) {
        viewModelScope.launch {
            status.value = msg?.let { ConnectingToSoltaVoDialog(it) }
        }
    }

    override fun showWaitingMessage(msg: String?, timeOut: Long) {
        viewModelScope.launch {
            status.value = msg?.let { WaitingMessage(it, timeOut) }
        }
    }

    override fun showInvalidSession() {
        viewModelScope.launch {
            status.value = InvalidSession
        }
    }

    override fun onCleared() {
        // Stop receiving callbacks once this instance is no longer in use.
        if (ConnectionPresenter.getInstance().view === this) {
            // The identity check keeps a newer instance that has already registered itself from
            // being unregistered.
            ConnectionPresenter.getInstance().view = null
        }
        // Cancelling drops launches that have not run yet, so status is not set after clearing.
        viewModelScope.cancel()
        super.onCleared()
    }
}
