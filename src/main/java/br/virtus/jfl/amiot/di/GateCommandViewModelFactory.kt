/*
 * Supplies a GateCommandViewModel with no dependencies, so both the scope and the injection
 * parameters are ignored.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.googlevoice.GateCommandViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GateCommandViewModelFactory: (Scope, ParametersHolder) -> GateCommandViewModel =
    { _: Scope, _: ParametersHolder ->
        GateCommandViewModel()
    }
