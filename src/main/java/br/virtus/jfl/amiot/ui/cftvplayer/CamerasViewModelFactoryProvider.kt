package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.scope.Scope

/**
 * ownerProvider runs on every invocation, so each factory uses the owner current at that moment.
 */
fun Fragment.camerasViewModelFactoryProvider(
    ownerProvider: () -> ViewModelStoreOwner,
    scope: Scope
): () -> ViewModelProvider.Factory =
    { getViewModelFactory(ownerProvider(), CamerasLivePreviewViewModel::class, scope = scope) }
