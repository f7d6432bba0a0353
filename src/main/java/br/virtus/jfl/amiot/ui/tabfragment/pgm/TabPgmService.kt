package br.virtus.jfl.amiot.ui.tabfragment.pgm

import br.virtus.jfl.amiot.domain.SoltaVo
import programming.SoltaVoSession

/**
 * Gives the PGM tab the station of the open panel session.
 */
class TabPgmService {
    fun getSoltaVo(): SoltaVo? = SoltaVoSession.getInstance().getSoltaVo()
}
