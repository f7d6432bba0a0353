/*
 * Registers a Koin factory for SoltaVoLabelViewModel, resolving its label-update use case and
 * alarm system repository by type.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.dialogs.SoltaVoLabelViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val SoltaVoLabelViewModelDefinition: Module.() -> Unit = {
    viewModel {
        SoltaVoLabelViewModel(
            updateSoltaVoLabelUseCase = get(),
            alarmSystemRepository = get()
        )
    }
}
