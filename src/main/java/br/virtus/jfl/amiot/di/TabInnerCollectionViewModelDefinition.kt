/*
 * Registers a Koin factory for TabInnerCollectionViewModel, resolving its commandControlProvider
 * dependency by type, just as TabCollectionViewModel does.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragmentinner.TabInnerCollectionViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val TabInnerCollectionViewModelDefinition: Module.() -> Unit = {
    viewModel {
        TabInnerCollectionViewModel(
            commandControlProvider = get()
        )
    }
}
