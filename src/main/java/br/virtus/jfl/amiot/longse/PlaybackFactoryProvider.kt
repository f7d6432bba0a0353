/*
 * Builds a Koin view-model factory for PlaybackViewModel from the given scope. Used with the
 * playback activity producer and store provider, it gives one activity-wide instance.
 */
package br.virtus.jfl.amiot.longse

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import app.ui.playback.PlaybackViewModel

internal class PlaybackFactoryProvider(private val owner: () -> FragmentActivity, private val scope: Scope) : () -> ViewModelProvider.Factory {
    /**
     * Both are null, so Koin resolves the unqualified definition with no parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): ViewModelProvider.Factory {
        return KoinViewModelFactory(PlaybackViewModel::class, scope, qualifier, parameters)
    }
}
