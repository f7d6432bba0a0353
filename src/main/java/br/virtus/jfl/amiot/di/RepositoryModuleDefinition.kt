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
        singleAs<br.virtus.jfl.amiot.data.service.ActionsOnGoogleFulfillmentService>(ActionsOnGoogleFulfillmentServiceDefinition)
        singleAs<br.virtus.jfl.amiot.data.repository.ActiveCloudIotApi>(ActiveCloudIotApiDefinition)
        singleAs<br.virtus.jfl.amiot.data.datasource.ActiveMobileDataSource>(ActiveMobileDataSourceProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.service.ApiServiceFactory>(ApiServiceFactoryDefinition)
        singleAs<br.virtus.jfl.amiot.data.service.AuthenticationService>(AuthenticationServiceDefinition)
        singleAs<br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder>(AuthenticationServiceHolderDefinition)
        singleAs<br.virtus.jfl.amiot.billing.service.BillingHealthService>(BillingHealthServiceDefinition)
        singleAs<br.virtus.jfl.amiot.billing.repository.BillingRepository>(BillingRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.billing.service.BillingServiceApi>(BillingServiceApiFactory)
        singleAs<br.virtus.jfl.amiot.data.repository.CFTVStateRepository>(CFTVStateRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.billing.service.CachingSubscriptionService>(CachingSubscriptionServiceFactory)
        singleAs<br.virtus.jfl.amiot.billing.repository.CompanyRepository>(CompanyRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.data.repository.DeleteAccountUserApi>(DeleteAccountUserApiProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.repository.HolidayRepository>(HolidayRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.data.datasource.MigrateAlarmStationsDataSource>(MigrateSoltaVoDataSourceProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource>(RemoteCftvDataSourceProvider.instance)
        singleAs<br.virtus.jfl.amiot.billing.service.StorageService>(StorageServiceFactory)
        singleAs<br.virtus.jfl.amiot.billing.repository.SubscriptionSchedulingRepository>(SubscriptionSchedulingRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.billing.service.SubscriptionSchedulingService>(SubscriptionSchedulingServiceFactory)
    }
}
