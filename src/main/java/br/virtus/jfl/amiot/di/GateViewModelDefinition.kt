/*
 * Registers a Koin factory for GateViewModel; any of its four get() calls whose type has no
 * definition fails when the view model is created.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragment.gate.GateViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val GateViewModelDefinition: Module.() -> Unit = {
    viewModel {
        GateViewModel(
            sendGateCommandUseCase = get(),
            fetchLocalAlarmSystem = get(),
            sendOtaCommandUseCase = get(),
            applicationDataProvider = get()
        )
    }
}
