package br.virtus.jfl.amiot.ui.home

import android.util.Log

import app.push.SubscriptionResult

/**
 * Only logs each subscription event. Results and errors are not acted on.
 */
internal class SubscriptionObserver : f5.h_2<SubscriptionResult> {
    override fun a(d: g5.b_2) {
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
