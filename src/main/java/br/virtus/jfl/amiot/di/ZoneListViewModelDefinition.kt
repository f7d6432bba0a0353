/*
 * Registers a Koin factory for ZoneListViewModel, constructed without arguments or container
 * lookups.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragmentinner.zone.ZoneListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val ZoneListViewModelDefinition: Module.() -> Unit = {
    viewModel {
        ZoneListViewModel()
    }
}
