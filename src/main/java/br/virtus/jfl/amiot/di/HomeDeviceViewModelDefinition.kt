/*
 * Registers a Koin factory for HomeDeviceViewModel, resolving its five home-device and
 * alarm-system dependencies by type when the view model is first requested.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.googlevoice.HomeDeviceViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val HomeDeviceViewModelDefinition: Module.() -> Unit = {
    viewModel {
        HomeDeviceViewModel(
            createHomeDevices = get(),
            updateHomeDeviceName = get(),
            fetchHomeDevices = get(),
            fetchHomeDevice = get(),
            fetchAlarmSystem = get()
        )
    }
}
