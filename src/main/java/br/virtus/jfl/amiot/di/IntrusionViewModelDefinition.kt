/*
 * Registers a Koin factory for IntrusionViewModel, resolving its single useCase dependency from
 * the container.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragment.intrusion.IntrusionViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val IntrusionViewModelDefinition: Module.() -> Unit = {
    viewModel {
        IntrusionViewModel(useCase = get())
    }
}
