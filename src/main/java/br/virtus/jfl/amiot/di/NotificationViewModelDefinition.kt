/*
 * Registers a Koin factory for NotificationViewModel, resolving by type four dependencies, two of
 * which are the same association use case types AssociationViewModel receives.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.NotificationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val NotificationViewModelDefinition: Module.() -> Unit = {
    viewModel {
        NotificationViewModel(
            notificationRepository = get(),
            stateService = get(),
            updateAssociationsUseCase = get(),
            removeAssociationsUseCase = get()
        )
    }
}
