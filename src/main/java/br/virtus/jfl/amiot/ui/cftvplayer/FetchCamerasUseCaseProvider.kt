package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.ComponentCallbacks
import br.virtus.jfl.amiot.data.usecase.FetchDVRSelectedCamerasUseCase
import org.koin.android.ext.android.getKoinScope

/**
 * Resolves the use case from the Koin scope on each invocation.
 */
fun ComponentCallbacks.fetchCamerasUseCaseProvider(): () -> FetchDVRSelectedCamerasUseCase =
    { getKoinScope().get<FetchDVRSelectedCamerasUseCase>() }
