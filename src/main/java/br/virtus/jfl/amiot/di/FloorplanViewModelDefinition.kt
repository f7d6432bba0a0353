/*
 * Registers a Koin factory for FloorplanViewModel, which takes no constructor arguments and needs
 * no lookups.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.FloorplanViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val FloorplanViewModelDefinition: Module.() -> Unit = {
    viewModel {
        FloorplanViewModel()
    }
}
