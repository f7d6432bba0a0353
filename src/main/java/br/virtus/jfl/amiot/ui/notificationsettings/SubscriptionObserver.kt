/*
 * Reacts to subscribe and unsubscribe results by closing the fragment's wait dialog on every
 * result. Statuses 1 and 3 count as subscribed and 2 as unsubscribed, and each is only logged. Any
 * other status, or an error in the stream, shows an error through the fragment.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import android.util.Log
import app.push.SubscriptionResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SubscriptionObserver(private val fragment: NotificationSettingsFragment) :
    Observer<SubscriptionResult> {
    override fun onSubscribe(d: Disposable) {
        //No op
    }

    override fun onNext(result: SubscriptionResult) {
        Log.d(fragment.logTag, "hideWaitDialog() called")
        fragment.waitDialog?.dismiss()
        // For example, status 4 or 0 falls to else and shows "Erro no subscribe".
        when (result.status) {
            1,
            3 -> {
                Log.d(fragment.logTag, "onSubscribedSuccess() called")

            }
            2 -> {
                Log.d(fragment.logTag, "onUnsubscribedSuccess() called")
            }
            else -> {
                fragment.showSoltaVoConnectError("Erro no subscribe")
            }
        }
    }

    override fun onError(e: Throwable) {
        // A stream error does not dismiss the wait dialog; only onNext does.
        fragment.showSoltaVoConnectError("teste")
    }

    override fun onComplete() {
        //No op
    }
}
