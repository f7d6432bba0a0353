/*
 * Builds a Koin factory for PlaybackViewModel in the given scope, with a null qualifier and null
 * parameters.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import app.ui.playback.PlaybackViewModel

class PlaybackViewModelFactory(
    private val owner: PlaybackOwnerProvider,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    /**
     * A new factory is created on each call; PlaybackViewModelStoreProvider supplies the matching
     * activity store.
     */
    override fun invoke(): ViewModelProvider.Factory =
        owner().let { KoinViewModelFactory(PlaybackViewModel::class, scope, qualifier, parameters) }
}
