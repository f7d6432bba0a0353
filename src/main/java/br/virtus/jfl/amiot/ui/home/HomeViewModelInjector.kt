/*
 * Looks up a HomeViewModel in the given component's Koin scope on every invocation; getKoinScope
 * needs the KoinInternalApi opt-in.
 */
package br.virtus.jfl.amiot.ui.home

import org.koin.core.annotation.KoinInternalApi
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope

class HomeViewModelInjector(private val callbacks: ComponentCallbacks) : () -> HomeViewModel {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): HomeViewModel = callbacks.getKoinScope().get()
}
