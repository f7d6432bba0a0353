/*
 * Creates a PlaybackViewModel through its no-argument constructor on each call, without touching
 * the scope.
 */
package br.virtus.jfl.amiot.di

import app.ui.playback.PlaybackViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PlaybackViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = PlaybackViewModel()

    companion object {
        // Single shared instance of this stateless factory.
        val instance: PlaybackViewModelFactory = PlaybackViewModelFactory()
    }
}
