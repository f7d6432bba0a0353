/*
 * Shared error callback that logs each received throwable under the CamerasLivePreview tag.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

object SubscribeErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Log.e("CamerasLivePreview", "subscribe $error")
    }
}
