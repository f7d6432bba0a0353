/*
 * Koin definition producing a SelectSoltaVoModelViewModel with no constructor arguments; neither
 * the Scope nor the ParametersHolder is consulted.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.selectalarmstationmodel.SelectSoltaVoModelViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val selectSoltaVoModelViewModelDefinition: Scope.(ParametersHolder) -> SelectSoltaVoModelViewModel =
    {
        SelectSoltaVoModelViewModel()
    }
