/*
 * Turns Koin module declarations and plain definition lambdas into root-scope factories for view
 * models. definitionOf builds a throwaway Module, applies one declaration to it and takes back the
 * definition lambda of its single mapping, reaching into Koin internals, hence the opt-in.
 * viewModelAs wraps any such lambda in factory<T>, passing the resolving scope and parameters
 * through and casting the result to T. ViewModelModuleDefinition.instance is the module body that
 * calls viewModelAs once per view model class, with its definition taken either straight from a
 * factory value or through definitionOf.
 */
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
    // Here this is the Scope the factory is resolved in and it is the caller's ParametersHolder,
    // so the wrapped definition can get its dependencies and read parameters exactly as if it had
    // been declared directly. Because T is reified, the cast is checked at runtime: a definition
    // that returns another type throws ClassCastException when the view model is requested, not
    // when the module is loaded. Being a factory, every request builds a new instance.
    factory<T> { definition(this, it) as T }
}

/**
 * The view models of viewModelModule. ViewModelModuleLambda registers all sixty; until every
 * screen it names is in the build, the view models that are in it are registered here the same
 * way (root-scope factories keyed by class, its definition beside each).
 */
internal object ViewModelModuleDefinition {
    /**
     * The body runs each time the module is applied, and each definitionOf call inside it runs
     * then too, building and discarding its own temporary Module. A declaration passed to
     * definitionOf that registers no definition or more than one makes single() throw, so the
     * whole module fails to load. Every entry names its type explicitly, so the key is the class
     * in the angle brackets, whatever type the definition's own declaration used.
     */
    val instance: Module.() -> Unit = {
        viewModelAs<app.ui.playback.PlaybackViewModel>(PlaybackViewModelFactory.instance)
        viewModelAs<br.virtus.jfl.amiot.ui.splash.SplashViewModel>(splashViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.signin.SignInViewModel>(signInViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.createuser.CreateUserViewModel>(definitionOf(CreateUserViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.forgotpassword.ForgotPasswordViewModel>(ForgotPasswordViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.notifications.NotificationsViewModel>(NotificationsViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.googlevoice.SoltaVoViewModel>(SoltaVoViewModelFactory.instance)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvmanager.EditCFTVViewModel>(EditCFTVViewModelFactory.instance)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvmanager.CFTVListViewModel>(CFTVListViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvmanager.CFTVManagerViewModel>(CFTVManagerViewModelFactory.instance)
        viewModelAs<br.virtus.jfl.amiot.ui.googlevoice.AlarmSystemListViewModel>(AlarmSystemListViewModelFactory.instance)
        viewModelAs<br.virtus.jfl.amiot.ui.maincameras.DvrViewModel>(DvrViewModelFactory.instance)
        viewModelAs<br.virtus.jfl.amiot.ui.notificationsettings.NotificationSettingsViewModel>(NotificationSettingsViewModelFactory.instance)
        viewModelAs<br.virtus.jfl.amiot.ui.googlevoice.GateCommandViewModel>(GateCommandViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvmanager.UnbindViewModel>(UnbindViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvmanager.UnbindDeviceViewModel>(UnbindDeviceViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvplayer.CFTVDevicesViewModel>(CFTVDevicesViewModelFactory.instance)
        viewModelAs<br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel>(CamerasLivePreviewViewModelFactory.instance)
        viewModelAs<br.virtus.jfl.amiot.ui.settings.SettingsViewModel>(SettingsViewModelFactory.instance)
        viewModelAs<br.virtus.jfl.amiot.ui.home.HomeViewModel>(homeViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.WifiFormViewModel>(wifiFormViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.CompanyAssociationListViewModel>(companyAssociationListViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.edituser.EditUserViewModel>(editUserViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.editpassword.EditPasswordViewModel>(editPasswordViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.CreateCompanyAssociationFragmentViewModel>(createCompanyAssociationFragmentViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.selectalarmstationmodel.SelectSoltaVoModelViewModel>(selectSoltaVoModelViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionModeViewModel>(bleWifiConnectionModeViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.WifiStepViewModel>(WifiStepViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionViewModel>(bleWifiConnectionViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.createalarmstation.CreateSoltaVoViewModel>(createSoltaVoViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.qrcode.CheckSerialViewModel>(checkSerialViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.home.DeleteCardViewModel>(homeSoltaVoViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel>(definitionOf(TabCollectionViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.partition.TabPartitionViewModel>(definitionOf(TabPartitionViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.pgm.PgmViewModel>(definitionOf(PgmViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.problem.SoltaVoViewModel>(definitionOf(SoltaVoViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.intrusion.IntrusionViewModel>(definitionOf(IntrusionViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.partition.PartitionViewModel>(definitionOf(PartitionViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.NotificationViewModel>(definitionOf(NotificationViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.dialogs.SoltaVoLabelViewModel>(definitionOf(SoltaVoLabelViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.dialogs.PasswordDialogViewModel>(definitionOf(PasswordDialogViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.AssociationViewModel>(definitionOf(AssociationViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragmentinner.zone.ZoneListViewModel>(definitionOf(ZoneListViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.scheduledtasks.ScheduledTasksSharedViewModel>(definitionOf(ScheduledTasksSharedViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.FloorplanViewModel>(definitionOf(FloorplanViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragmentinner.TabInnerCollectionViewModel>(definitionOf(TabInnerCollectionViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.gate.GateViewModel>(definitionOf(GateViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.googlevoice.HomeDeviceViewModel>(definitionOf(HomeDeviceViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.usersmanagement.SoltaVoUsersViewModel>(SoltaVoUsersViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.maincameras.CFTVStateViewModel>(CFTVStateViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.settings.BiometricViewModel>(BiometricViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.subscriptiondetails.SubscriptionDetailsViewModel>(SubscriptionDetailsViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.BillingServiceViewModel>(BillingServiceViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.BillingServiceStepEightViewModel>(BillingServiceStepEightViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.BillingServiceChangeSubscriptionViewModel>(BillingServiceChangeSubscriptionViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.BillingServiceRemoveCompanyViewModel>(BillingServiceRemoveCompanyViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.RemoveCompanyAssociationViewModel>(RemoveCompanyAssociationViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.BillingServiceGenerateCodeViewModel>(BillingServiceGenerateCodeViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.deleteuser.DeleteUserViewModel>(DeleteUserViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvplayer.selectcameras.SelectCamerasViewModel>(SelectCamerasViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragmentinner.device.DeviceListViewModel>(DeviceListViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.SaveSoltaVoViewModel>(saveSoltaVoViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.association.CameraSelectionViewModel>(CameraSelectionViewModelFactory)
    }
}
