/*
 * Builds a Koin view-model factory for CamerasLivePreviewViewModel from the given scope. Paired
 * with an activity producer and a store provider, it yields an instance shared at the activity
 * level.
 */
package br.virtus.jfl.amiot.longse

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class LivePreviewFactoryProvider(private val owner: () -> FragmentActivity, private val scope: Scope) : () -> ViewModelProvider.Factory {
    /**
     * Both are null, so Koin resolves the unqualified definition and passes no parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): ViewModelProvider.Factory {
        // A new factory is built on every call.
        return KoinViewModelFactory(CamerasLivePreviewViewModel::class, scope, qualifier, parameters)
    }
}
