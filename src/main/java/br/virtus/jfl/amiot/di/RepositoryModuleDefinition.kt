package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.SubscriptionSchedulingRepository
import br.virtus.jfl.amiot.billing.service.StorageService
import br.virtus.jfl.amiot.data.datasource.ActiveMobileDataSource
import br.virtus.jfl.amiot.data.repository.HolidayRepository
import br.virtus.jfl.amiot.data.service.ActionsOnGoogleFulfillmentService
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder
import org.koin.core.module.Module

/** Registers what [definition] builds as a root-scope singleton keyed by T. */
@Suppress("UNCHECKED_CAST")
internal inline fun <reified T : Any> Module.singleAs(noinline definition: InstanceDefinition) {
    single<T> { definition(this, it) as T }
}

/** Repositories, data sources and services of repositoryModule, each a root-scope singleton keyed by the type its callers get. */
internal object RepositoryModuleDefinition {
    val instance: Module.() -> Unit = {
        singleAs<ActionsOnGoogleFulfillmentService>(ActionsOnGoogleFulfillmentServiceDefinition)
        singleAs<ActiveMobileDataSource>(ActiveMobileDataSourceProvider.instance)
        singleAs<AuthenticationServiceHolder>(AuthenticationServiceHolderDefinition)
        singleAs<HolidayRepository>(HolidayRepositoryFactory)
        singleAs<StorageService>(StorageServiceFactory)
        singleAs<SubscriptionSchedulingRepository>(SubscriptionSchedulingRepositoryFactory)
    }
}
