package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragment.pgm.TabPgmService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** The PGM tab's service (the station of the open panel session); no dependencies. */
internal val TabPgmServiceFactory: Scope.(ParametersHolder) -> Any = {
    TabPgmService()
}
