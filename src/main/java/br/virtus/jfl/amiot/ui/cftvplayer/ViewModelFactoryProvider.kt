package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.ViewModelProvider
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

// Provedor do viewModel da câmera
class ViewModelFactoryProvider(
    private val owner: SharedViewModelOwner,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    private val qualifier: Qualifier? = null
    private val parameters: (() -> ParametersHolder)? = null

    override fun invoke(): ViewModelProvider.Factory {
        // Builds the Koin factory with no qualifier or parameters; the owner keeps the models.
        return KoinViewModelFactory(CamerasLivePreviewViewModel::class, scope, qualifier, parameters)
    }
}
