/*
 * Exposes one read-write CFTVState that implementations store and load.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.ui.maincameras.CFTVState

interface CFTVStateDataSource {
    var state : CFTVState
}
