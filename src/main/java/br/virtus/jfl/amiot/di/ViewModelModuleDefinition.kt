package br.virtus.jfl.amiot.di

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** A Koin definition whose result is registered under the type named beside it. */
internal typealias InstanceDefinition = (Scope, ParametersHolder) -> Any

/** The one definition that a `Module.() -> Unit` declaration registers. */
@OptIn(KoinInternalApi::class)
@Suppress("UNCHECKED_CAST")
internal fun definitionOf(declaration: Module.() -> Unit): InstanceDefinition =
    Module().apply(declaration).mappings.values.single().beanDefinition.definition as InstanceDefinition

/** Registers a view model built by [definition] as a root-scope factory keyed by T. */
@Suppress("UNCHECKED_CAST")
internal inline fun <reified T : Any> Module.viewModelAs(noinline definition: InstanceDefinition) {
    factory<T> { definition(this, it) as T }
}

/**
 * The view models of viewModelModule. ViewModelModuleLambda registers all sixty; until every
 * screen it names is in the build, the view models that are in it are registered here the same
 * way (root-scope factories keyed by class, ViewModelFactoryN beside each).
 */
internal object ViewModelModuleDefinition {
    val instance: Module.() -> Unit = {
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.WifiFormViewModel>(ViewModelFactory20)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionModeViewModel>(ViewModelFactory26)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.WifiStepViewModel>(ViewModelFactory27)
        viewModelAs<br.virtus.jfl.amiot.ui.qrcode.CheckSerialViewModel>(ViewModelFactory29)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.pgm.PgmViewModel>(ViewModelFactory33)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.partition.PartitionViewModel>(ViewModelFactory36)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.FloorplanViewModel>(ViewModelFactory42)
    }
}
