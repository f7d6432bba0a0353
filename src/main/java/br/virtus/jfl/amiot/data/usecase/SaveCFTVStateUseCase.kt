/*
 * Stores a CFTV state by passing it unchanged to the state repository and returns nothing.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.repository.CFTVStateRepository
import br.virtus.jfl.amiot.ui.maincameras.CFTVState

class SaveCFTVStateUseCase(private val repository: CFTVStateRepository) {

    fun perform(state: CFTVState) {
        repository.setState(state)
    }
}
