/*
 * Registers a Koin factory for PartitionViewModel, passing the Application instance that
 * androidApplication() reads from the Koin Android context.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragment.partition.PartitionViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val PartitionViewModelDefinition: Module.() -> Unit = {
    viewModel {
        // androidApplication() throws unless androidContext was supplied when Koin was started.
        PartitionViewModel(application = androidApplication())
    }
}
