/*
 * Registers a Koin factory for TabCollectionViewModel, resolving its commandControlProvider from
 * the container by type.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val TabCollectionViewModelDefinition: Module.() -> Unit = {
    viewModel {
        TabCollectionViewModel(
            commandControlProvider = get()
        )
    }
}
