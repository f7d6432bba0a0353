/*
 * Registers a Koin factory for SoltaVoViewModel, resolving its single fetchLocalAlarmSystem
 * dependency from the container.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragment.problem.SoltaVoViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val SoltaVoViewModelDefinition: Module.() -> Unit = {
    viewModel {
        SoltaVoViewModel(
            fetchLocalAlarmSystem = get()
        )
    }
}
