/*
 * Returns the current CFTVState read directly from CFTVStateRepository, without wrapping it in an
 * FResult.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.CFTVStateRepository
import br.virtus.jfl.amiot.ui.maincameras.CFTVState

class FetchCFTVStateUseCase(private val repository: CFTVStateRepository) {

    fun perform(): CFTVState = repository.getState()

}
