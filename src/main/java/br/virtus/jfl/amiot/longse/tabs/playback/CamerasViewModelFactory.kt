/*
 * Builds a Koin ViewModelProvider.Factory for CamerasLivePreviewViewModel from the given scope,
 * with no qualifier and no parameters, so Koin resolves the unqualified definition.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import androidx.lifecycle.ViewModelProvider
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class CamerasViewModelFactory(
    private val owner: CamerasOwnerProvider,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    /**
     * Each call creates a new factory; together with CamerasViewModelStoreProvider the view model
     * is kept in the activity's store.
     */
    override fun invoke(): ViewModelProvider.Factory =
        owner().let { KoinViewModelFactory(CamerasLivePreviewViewModel::class, scope, qualifier, parameters) }
}
