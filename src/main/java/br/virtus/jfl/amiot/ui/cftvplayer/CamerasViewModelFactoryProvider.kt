package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.scope.Scope

/**
 * Each invocation builds a new Koin factory for the live preview view model in the given scope.
 */
fun Fragment.camerasViewModelFactoryProvider(
    ownerProvider: () -> ViewModelStoreOwner,
    scope: Scope
): () -> ViewModelProvider.Factory =
    { KoinViewModelFactory(CamerasLivePreviewViewModel::class, scope) }
