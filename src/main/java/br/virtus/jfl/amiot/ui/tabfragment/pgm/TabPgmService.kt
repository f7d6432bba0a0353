package br.virtus.jfl.amiot.ui.tabfragment.pgm

import ObnoRix.Base.h_2
import br.virtus.jfl.amiot.domain.SoltaVo

/**
 * Gives the PGM tab the station of the open panel session.
 */
class TabPgmService {
    fun getSoltaVo(): SoltaVo? = h_2.b()
}
