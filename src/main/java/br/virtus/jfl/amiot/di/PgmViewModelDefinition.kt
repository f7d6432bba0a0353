/*
 * Registers a Koin factory for PgmViewModel, built without constructor arguments.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragment.pgm.PgmViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val PgmViewModelDefinition: Module.() -> Unit = {
    viewModel {
        PgmViewModel()
    }
}
