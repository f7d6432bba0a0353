/*
 * Passes the camera screen state straight to and from the data source's state property, keeping no
 * copy of its own.
 */
package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.data.datasource.CFTVStateDataSource
import br.virtus.jfl.amiot.ui.maincameras.CFTVState

class CFTVStateRepositoryImpl(private val dataSource: CFTVStateDataSource) : CFTVStateRepository {
    override fun getState(): CFTVState = dataSource.state

    override fun setState(state: CFTVState) {
        dataSource.state = state
    }
}
