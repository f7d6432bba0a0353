/*
 * Registers a Koin factory for CreateUserViewModel, resolving its stateService from the container
 * by type.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.createuser.CreateUserViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val CreateUserViewModelDefinition: Module.() -> Unit = {
    viewModel {
        CreateUserViewModel(stateService = get())
    }
}
