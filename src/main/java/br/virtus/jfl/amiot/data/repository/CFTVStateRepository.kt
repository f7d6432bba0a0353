package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.ui.maincameras.CFTVState

/** The last camera screen the user left, to open it again. */
interface CFTVStateRepository {
    fun getState(): CFTVState
    fun setState(state: CFTVState)
}
