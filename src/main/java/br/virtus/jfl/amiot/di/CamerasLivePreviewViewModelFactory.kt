/*
 * Constructs a CamerasLivePreviewViewModel, pulling seven collaborators from the given scope by
 * the type of each constructor parameter.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CamerasLivePreviewViewModelFactory : (Scope, ParametersHolder) -> Any {
    /**
     * A new view model is returned on every invocation; how long it lives depends on how the
     * definition is registered, not on this factory.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = CamerasLivePreviewViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )

    companion object {
        val instance: CamerasLivePreviewViewModelFactory = CamerasLivePreviewViewModelFactory()
    }
}
