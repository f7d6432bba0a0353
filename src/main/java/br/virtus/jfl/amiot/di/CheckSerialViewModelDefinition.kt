/*
 * Koin definition that builds a CheckSerialViewModel taking no dependencies; the ParametersHolder
 * argument goes unused.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.qrcode.CheckSerialViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val checkSerialViewModelDefinition: Scope.(ParametersHolder) -> CheckSerialViewModel =
    {
        CheckSerialViewModel()
    }
