/*
 * Builds a lambda that resolves the selected-cameras use case from this component's Koin scope
 * each time it is called, not when the provider is created.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.ComponentCallbacks
import br.virtus.jfl.amiot.data.usecase.FetchDVRSelectedCamerasUseCase
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
fun ComponentCallbacks.fetchCamerasUseCaseProvider(): () -> FetchDVRSelectedCamerasUseCase =
    { getKoinScope().get<FetchDVRSelectedCamerasUseCase>() }
