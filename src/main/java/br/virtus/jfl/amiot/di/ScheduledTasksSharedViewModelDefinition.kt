/*
 * Registers a Koin factory for ScheduledTasksSharedViewModel, resolving its five constructor
 * dependencies from the container.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.scheduledtasks.ScheduledTasksSharedViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val ScheduledTasksSharedViewModelDefinition: Module.() -> Unit = {
    viewModel {
        // These arguments are positional, so each get() takes its type from the constructor
        // parameter in that position.
        ScheduledTasksSharedViewModel(
            get(), get(), get(), get(), get()
        )
    }
}
