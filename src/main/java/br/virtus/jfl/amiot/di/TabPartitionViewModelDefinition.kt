/*
 * Registers a Koin factory for TabPartitionViewModel, resolving five dependencies by type: a
 * general use case, application data, and the panic, SoltaVo and OTA command use cases.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragment.partition.TabPartitionViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val TabPartitionViewModelDefinition: Module.() -> Unit = {
    viewModel {
        TabPartitionViewModel(
            useCase = get(),
            applicationDataProvider = get(),
            sendPanicCommandUseCase = get(),
            sendSoltaVoCommandUseCase = get(),
            sendOtaCommandUseCase = get()
        )
    }
}
