package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.CreateOrUpdateCompanyUseCase
import org.koin.core.module.Module

/** The use cases of useCaseModule, each a singleton keyed by its class. */
internal object UseCaseModuleDefinition {
    val instance: Module.() -> Unit = {
        singleAs<CreateOrUpdateCompanyUseCase>(CreateOrUpdateCompanyUseCaseDefinition)
    }
}
