/*
 * Observer attached to HomeViewModel's topic subject for push subscription results. Each callback
 * only logs its name under the HomeViewModel tag, and nothing else acts on the results.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log

import app.push.SubscriptionResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class SubscriptionObserver : Observer<SubscriptionResult> {
    override fun onSubscribe(d: Disposable) {
        Log.d("HomeViewModel", "onSubscribe()")
    }

    override fun onNext(subscriptionResult: SubscriptionResult) {
        Log.d("HomeViewModel", "onNext()")
    }

    override fun onError(e: Throwable) {
        Log.d("HomeViewModel", "onError()")
    }

    override fun onComplete() {
        Log.d("HomeViewModel", "onComplete()")
    }
}
