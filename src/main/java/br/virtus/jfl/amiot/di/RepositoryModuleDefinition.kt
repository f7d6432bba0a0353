/*
 * Gathers the root-scope singletons of repositoryModule into one lambda that a Koin Module applies
 * to itself. singleAs bridges each definition, a value of the InstanceDefinition type, to Koin's
 * single<T>: it calls the definition with the resolving scope and parameters and casts the result
 * to T. Each entry's type argument is the key callers get by, so a definition's name and its key
 * are independent. Koin builds a single only when it is first resolved, so entries can depend on
 * one another in any listed order.
 */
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
    // Because T is reified and the function is inline, this cast is checked against the real type.
    // A definition returning something else fails with ClassCastException when Koin builds the
    // instance, not at registration. definition receives this, the Scope resolving the single, so
    // gets inside it resolve from that scope, plus it, the ParametersHolder of the get call.
    // noinline is needed because definition is stored inside the lambda Koin keeps. single keeps
    // one instance, so later gets of T return the first object built.
    single<T> { definition(this, it) as T }
}

/** Repositories, data sources and services of repositoryModule, each a root-scope singleton keyed by the type its callers get. */
internal object RepositoryModuleDefinition {
    /**
     * Applying instance to a Module adds one singleton per line. The key is the type argument
     * alone: a get of IdTokenService returns what CognitoIdTokenServiceProvider.instance builds,
     * and a get of UpdateAttributeService returns the product of
     * UpdateCognitoAttributeServiceFactory. Some entries pass a provider's instance property and
     * others a definition value directly, and singleAs treats both alike as long as they are
     * InstanceDefinition values. Adding a type means one more singleAs line keyed by the type its
     * callers ask for.
     */
    val instance: Module.() -> Unit = {
        singleAs<br.virtus.jfl.amiot.data.service.ActionsOnGoogleFulfillmentService>(ActionsOnGoogleFulfillmentServiceDefinition)
        singleAs<br.virtus.jfl.amiot.data.repository.ActiveCloudIotApi>(ActiveCloudIotApiDefinition)
        singleAs<br.virtus.jfl.amiot.data.datasource.ActiveMobileDataSource>(ActiveMobileDataSourceProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.repository.AlarmSystemCommandControlRepository>(AlarmSystemCommandControlRepositoryProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.AlarmSystemRepository>(AlarmSystemLocalRepositoryProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.service.ApiServiceFactory>(ApiServiceFactoryDefinition)
        singleAs<br.virtus.jfl.amiot.data.repository.ApplicationDataProvider>(ApplicationDataProviderProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.datasource.AuthCFTVDataSource>(AuthCftvDataSourceProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.repository.AuthRepository>(AuthRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.data.service.AuthenticationService>(AuthenticationServiceDefinition)
        singleAs<br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder>(AuthenticationServiceHolderDefinition)
        singleAs<br.virtus.jfl.amiot.billing.datasource.client.BillingDataSource>(BillingDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.billing.service.BillingHealthService>(BillingHealthServiceDefinition)
        singleAs<br.virtus.jfl.amiot.billing.provider.BillingProvider>(BillingProviderFactory)
        singleAs<br.virtus.jfl.amiot.billing.repository.BillingRepository>(BillingRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.billing.service.BillingServiceApi>(BillingServiceApiFactory)
        singleAs<br.virtus.jfl.amiot.data.repository.CFTVRepository>(CftvRepositoryProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.datasource.CFTVSdkProvider>(CFTVSdkProviderProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.datasource.CFTVStateDataSource>(CFTVStateDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.data.repository.CFTVStateRepository>(CFTVStateRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.billing.service.CachingSubscriptionService>(CachingSubscriptionServiceFactory)
        singleAs<br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository>(CloudAlarmSystemRepositoryProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.datasource.CloudCFTVDataSource>(CloudCftvDataSourceProvider.instance)
        singleAs<br.virtus.jfl.amiot.billing.provider.CloudDbProvider>(CloudDbProviderFactory)
        singleAs<br.virtus.jfl.amiot.data.datasource.CloudHomeDeviceDataSource>(CloudHomeDeviceDataSourceFactory)
        singleAs<app.auth.CognitoSessionManager>(CognitoManagerProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.repository.CommandControlProvider>(CommandControlProviderFactory)
        singleAs<br.virtus.jfl.amiot.billing.datasource.local.CompanyLocalDataSource>(CompanyLocalDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.billing.datasource.remote.CompanyRemoteDataSource>(CompanyRemoteDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.billing.repository.CompanyRepository>(CompanyRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.data.repository.DeleteAccountUserApi>(DeleteAccountUserApiProvider.instance)
        singleAs<com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper>(DynamoDBMapperDefinition)
        singleAs<br.virtus.jfl.amiot.data.datasource.HolidayDataSource>(HolidayDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.data.repository.HolidayRepository>(HolidayRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.data.datasource.HomeDeviceDataSource>(HomeDeviceDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.data.repository.HomeDeviceRepository>(HomeDeviceRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.data.service.HomeDeviceService>(HomeDeviceServiceFactory)
        singleAs<br.virtus.jfl.amiot.data.service.IdTokenService>(CognitoIdTokenServiceProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource>(LocalCftvHikvisionDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.data.datasource.MigrateAlarmStationsDataSource>(MigrateSoltaVoDataSourceProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.repository.NotificationRepository>(NotificationRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource>(RemoteCftvDataSourceProvider.instance)
        singleAs<br.virtus.jfl.amiot.data.datasource.RemoteCFTVHikvisionDataSource>(RemoteCftvHikvisionDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource>(RemoteCompanyAssociationDataSourceProvider.instance)
        singleAs<br.virtus.jfl.amiot.billing.datasource.remote.RemoteSubscriptionDataSource>(RemoteBillingDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.billing.service.RemoteWarningMessageDataSource>(RemoteWarningMessageDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.data.datasource.ScheduledTaskDataSource>(ScheduledTaskDataSourceFactory)
        singleAs<br.virtus.jfl.amiot.data.repository.ScheduledTaskRepository>(ScheduledTaskRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository>(SoltaVoCommandControlRepositoryProvider.instance)
        singleAs<br.virtus.jfl.amiot.billing.repository.StateService>(StateServiceFactory)
        singleAs<br.virtus.jfl.amiot.billing.service.StorageService>(StorageServiceFactory)
        singleAs<br.virtus.jfl.amiot.billing.repository.SubscriptionRepository>(SubscriptionRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.billing.repository.SubscriptionSchedulingRepository>(SubscriptionSchedulingRepositoryFactory)
        singleAs<br.virtus.jfl.amiot.billing.service.SubscriptionSchedulingService>(SubscriptionSchedulingServiceFactory)
        singleAs<br.virtus.jfl.amiot.ui.tabfragment.pgm.TabPgmService>(TabPgmServiceFactory)
        singleAs<br.virtus.jfl.amiot.data.service.UpdateAttributeService>(UpdateCognitoAttributeServiceFactory)
    }
}
