/*
 * Builds the app's Koin dependency graph, registering identity-token, authentication, alarm, CFTV,
 * home-device, holiday, scheduled-task, billing and subscription components, each created once and
 * then shared. Each `get()` inside a definition supplies one constructor argument, looked up by
 * that parameter's declared type among all definitions loaded into the same Koin application. So
 * data flows from leaf objects, such as the session manager, up through services and data sources
 * into repositories and providers. The order of lines here does not set construction order; Koin
 * builds an instance the first time it is requested and resolves its arguments at that moment.
 */
package br.virtus.jfl.amiot.di

import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.billing.datasource.client.BillingDataSource
import br.virtus.jfl.amiot.billing.datasource.local.CompanyLocalDataSource
import br.virtus.jfl.amiot.billing.datasource.remote.CompanyRemoteDataSource
import br.virtus.jfl.amiot.billing.datasource.remote.RemoteSubscriptionDataSource
import br.virtus.jfl.amiot.billing.provider.BillingProvider
import br.virtus.jfl.amiot.billing.provider.CloudDbProvider
import br.virtus.jfl.amiot.billing.repository.BillingRepository
import br.virtus.jfl.amiot.billing.repository.CompanyRepository
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.billing.repository.SubscriptionSchedulingRepository
import br.virtus.jfl.amiot.billing.service.BillingHealthService
import br.virtus.jfl.amiot.billing.service.BillingServiceApi
import br.virtus.jfl.amiot.billing.service.CachingSubscriptionService
import br.virtus.jfl.amiot.billing.service.CachingSubscriptionServiceImpl
import br.virtus.jfl.amiot.billing.service.RemoteWarningMessageDataSource
import br.virtus.jfl.amiot.billing.service.StorageService
import br.virtus.jfl.amiot.billing.service.SubscriptionSchedulingService
import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.datasource.ActiveMobileDataSource
import br.virtus.jfl.amiot.data.datasource.AuthCFTVDataSource
import br.virtus.jfl.amiot.data.datasource.CFTVSdkProvider
import br.virtus.jfl.amiot.data.datasource.CFTVStateDataSource
import br.virtus.jfl.amiot.data.datasource.CloudCFTVDataSource
import br.virtus.jfl.amiot.data.datasource.CloudHomeDeviceDataSource
import br.virtus.jfl.amiot.data.datasource.HolidayDataSource
import br.virtus.jfl.amiot.data.datasource.HomeDeviceDataSource
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.datasource.MigrateAlarmStationsDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource
import br.virtus.jfl.amiot.data.datasource.ScheduledTaskDataSource
import br.virtus.jfl.amiot.data.repository.ActiveCloudIotApi
import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.repository.AlarmSystemCommandControlRepository
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.AuthRepository
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.repository.CFTVStateRepository
import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.data.repository.CommandControlProvider
import br.virtus.jfl.amiot.data.repository.DeleteAccountUserApi
import br.virtus.jfl.amiot.data.repository.HolidayRepository
import br.virtus.jfl.amiot.data.repository.HomeDeviceRepository
import br.virtus.jfl.amiot.data.repository.NotificationRepository
import br.virtus.jfl.amiot.data.repository.ScheduledTaskRepository
import br.virtus.jfl.amiot.data.service.ActionsOnGoogleFulfillmentService
import br.virtus.jfl.amiot.data.service.ApiServiceFactory
import br.virtus.jfl.amiot.data.service.AuthenticationService
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder
import br.virtus.jfl.amiot.data.service.HomeDeviceService
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.data.service.UpdateAttributeService
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import org.koin.dsl.module

// Every definition in this module is a root-scope singleton.
val repositoryModule = module {
    // Takes no arguments, so it is a leaf of the graph that others can depend on without pulling
    // in anything else.
    single { CognitoSessionManager() }
    // The single `get()` resolves by the constructor's parameter type, so renaming or reordering
    // classes here has no effect, but changing that parameter's type changes which definition is
    // injected.
    single { IdTokenService(get()) }
    // Two `get()` calls means two constructor parameters; if both had the same type, both would
    // receive the same shared instance, because every definition is a singleton.
    single { ApiServiceFactory(get(), get()) }
    single { HomeDeviceService(get()) }

    single { AuthRepository(get()) }
    single { AuthenticationService(get()) }
    single { ActionsOnGoogleFulfillmentService(get()) }
    single { AuthenticationServiceHolder(get(), get()) }
    single { ActiveCloudIotApi(get()) }
    single { DeleteAccountUserApi(get()) }

    single { CFTVSdkProvider(get()) }
    single { AuthCFTVDataSource(get()) }
    // The four `get()` calls are matched to parameters by position and type; adding a constructor
    // parameter requires adding one more `get()` here.
    single { ApplicationDataProvider(get(), get(), get(), get()) }
    single { AlarmSystemCommandControlRepository(get(), get()) }
    single { SoltaVoCommandControlRepository(get()) }

    single { MigrateAlarmStationsDataSource(get(), get(), get()) }
    single { RemoteCompanyAssociationDataSource(get(), get()) }
    single { CloudAlarmSystemRepository(get()) }
    single { AlarmSystemRepository(get(), get(), get(), get()) }
    single { CFTVRepository(get(), get()) }
    single { CloudCFTVDataSource(get(), get()) }
    single { RemoteCFTVDataSource(get(), get(), get()) }
    single { ActiveMobileDataSource(get()) }

    single { LocalCFTVHikvisionDataSource(get(), get(), get(), get(), get()) }

    // Seven arguments are resolved in one go, and any type without a definition in a loaded module
    // makes this creation throw when the instance is first requested, not at startup.
    single { RemoteCFTVHikvisionDataSource(get(), get(), get(), get(), get(), get(), get()) }

    single { NotificationRepository(get(), get(), get(), get()) }
    single { HomeDeviceRepository(get(), get(), get(), get()) }
    single { HolidayRepository(get(), get()) }
    single { ScheduledTaskRepository(get(), get()) }
    single { CloudHomeDeviceDataSource(get(), get(), get(), get()) }
    single { CompanyLocalDataSource(get()) }
    // A dependency cycle, where a class needs itself through other definitions, cannot be
    // satisfied by constructor injection and fails when resolution is attempted.
    single { HomeDeviceDataSource(get(), get(), get(), get(), get(), get(), get()) }
    single { HolidayDataSource(get(), get()) }
    single { ScheduledTaskDataSource(get(), get(), get(), get()) }
    // Six collaborators are injected; each one is built on demand the first time this provider is
    // requested.
    single { CommandControlProvider(get(), get(), get(), get(), get(), get()) }
    single { CFTVStateRepository(get(), get(), get(), get()) }
    single { CFTVStateDataSource(get(), get(), get(), get(), get()) }

    single { UpdateAttributeService(get()) }

    single { BillingRepository(get()) }

    single { StorageService(get()) }
    single { CompanyRemoteDataSource(get(), get()) }
    single { CompanyRepository(get()) }

    single { SubscriptionSchedulingService(get()) }
    single { BillingDataSource(get()) }
    single { SubscriptionSchedulingRepository(get()) }
    single { SubscriptionRepository(get(), get()) }

    single { RemoteSubscriptionDataSource(get(), get(), get()) }
    single { RemoteWarningMessageDataSource(get()) }

    // Its five arguments come from the billing definitions above or from other loaded modules,
    // resolved only by type.
    single { BillingServiceApi(get(), get(), get(), get(), get()) }
    single { CloudDbProvider(get()) }
    single { StateService(get()) }

    single { BillingProvider(get(), get(), get(), get()) }
    // Registered under the interface type only, so callers must request
    // `CachingSubscriptionService`; asking for `CachingSubscriptionServiceImpl` itself finds no
    // definition.
    single<CachingSubscriptionService> { CachingSubscriptionServiceImpl(get(), get()) }
    // Has no constructor arguments, so creating it depends on nothing else in the graph.
    single { BillingHealthService() }

    // No definition in this module provides the mapper's constructor argument, so it must be
    // resolved from another module loaded into the same Koin application.
    single { DynamoDBMapper(get()) }
}
