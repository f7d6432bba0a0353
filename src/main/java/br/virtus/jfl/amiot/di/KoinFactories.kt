package br.virtus.jfl.amiot.di

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.definition.KoinDefinition
import org.koin.core.module.Module

/**
 * Koin factory registration used across the app.
 */
object KoinFactories {
    /** Registers definition in module as a factory (a new instance on each get). */
    @OptIn(KoinInternalApi::class)
    @JvmStatic
    fun <T> register(definition: BeanDefinition<T>, module: Module): KoinDefinition<T> {
        val factory = FactoryInstanceFactory(definition)
        module.indexPrimaryType(factory)
        return KoinDefinition(module, factory)
    }
}
