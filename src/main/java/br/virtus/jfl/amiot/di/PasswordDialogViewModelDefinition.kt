package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.dialogs.PasswordDialogViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val PasswordDialogViewModelDefinition: Module.() -> Unit = {
    viewModel {
        // The password dialog's view model, shared through the activity with the screens that connect after it.
        PasswordDialogViewModel(
            updateLabelUseCase = get(),
            repository = get()
        )
    }
}
