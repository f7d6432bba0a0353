/*
 * Registers a Koin factory for AssociationViewModel as a Module extension lambda, which takes
 * effect only when applied to a module; all five constructor dependencies are resolved by type.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragment.AssociationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val AssociationViewModelDefinition: Module.() -> Unit = {
    viewModel {
        AssociationViewModel(
            applicationDataProvider = get(),
            updateAssociationsUseCase = get(),
            removeAssociationsUseCase = get(),
            legacyLocalRepository = get(),
            localCFTVHikvisionDataSource = get()
        )
    }
}
