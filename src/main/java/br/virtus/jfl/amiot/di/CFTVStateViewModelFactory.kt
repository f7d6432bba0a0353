/*
 * Creates the CFTVStateViewModel with the save and fetch CFTV state use cases, both looked up by
 * type in the supplied Koin scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.FetchCFTVStateUseCase
import br.virtus.jfl.amiot.data.usecase.SaveCFTVStateUseCase
import br.virtus.jfl.amiot.ui.maincameras.CFTVStateViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CFTVStateViewModelFactory :
    (Scope, ParametersHolder) -> CFTVStateViewModel {

    /**
     * Save comes before fetch to match the constructor's parameter order.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = CFTVStateViewModel(
        scope.get<SaveCFTVStateUseCase>(),
        scope.get<FetchCFTVStateUseCase>()
    )
}
