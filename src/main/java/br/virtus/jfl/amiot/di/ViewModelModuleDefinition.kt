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
        viewModelAs<app.ui.playback.PlaybackViewModel>(ViewModelFactory1)
        viewModelAs<br.virtus.jfl.amiot.ui.splash.SplashViewModel>(ViewModelFactory2)
        viewModelAs<br.virtus.jfl.amiot.ui.signin.SignInViewModel>(ViewModelFactory3)
        viewModelAs<br.virtus.jfl.amiot.ui.createuser.CreateUserViewModel>(ViewModelFactory4)
        viewModelAs<br.virtus.jfl.amiot.ui.forgotpassword.ForgotPasswordViewModel>(ViewModelFactory5)
        viewModelAs<br.virtus.jfl.amiot.ui.notifications.NotificationsViewModel>(ViewModelFactory6)
        viewModelAs<br.virtus.jfl.amiot.ui.googlevoice.SoltaVoViewModel>(ViewModelFactory7)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvmanager.EditCFTVViewModel>(ViewModelFactory8)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvmanager.CFTVListViewModel>(ViewModelFactory9)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvmanager.CFTVManagerViewModel>(ViewModelFactory10)
        viewModelAs<br.virtus.jfl.amiot.ui.googlevoice.AlarmSystemListViewModel>(ViewModelFactory11)
        viewModelAs<br.virtus.jfl.amiot.ui.maincameras.DvrViewModel>(ViewModelFactory12)
        viewModelAs<br.virtus.jfl.amiot.ui.notificationsettings.NotificationSettingsViewModel>(ViewModelFactory13)
        viewModelAs<br.virtus.jfl.amiot.ui.googlevoice.GateCommandViewModel>(ViewModelFactory14)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvmanager.UnbindViewModel>(ViewModelFactory15)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvmanager.UnbindDeviceViewModel>(UnbindDeviceViewModelFactory)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvplayer.CFTVDevicesViewModel>(ViewModelFactory16)
        viewModelAs<br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel>(ViewModelFactory17)
        viewModelAs<br.virtus.jfl.amiot.ui.settings.SettingsViewModel>(ViewModelFactory18)
        viewModelAs<br.virtus.jfl.amiot.ui.home.HomeViewModel>(ViewModelFactory19)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.WifiFormViewModel>(ViewModelFactory20)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.CompanyAssociationListViewModel>(ViewModelFactory21)
        viewModelAs<br.virtus.jfl.amiot.ui.edituser.EditUserViewModel>(ViewModelFactory22)
        viewModelAs<br.virtus.jfl.amiot.ui.editpassword.EditPasswordViewModel>(ViewModelFactory23)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.CreateCompanyAssociationFragmentViewModel>(ViewModelFactory24)
        viewModelAs<br.virtus.jfl.amiot.ui.selectalarmstationmodel.SelectSoltaVoModelViewModel>(ViewModelFactory25)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionModeViewModel>(ViewModelFactory26)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.WifiStepViewModel>(ViewModelFactory27)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionViewModel>(bleWifiConnectionViewModelDefinition)
        viewModelAs<br.virtus.jfl.amiot.ui.createalarmstation.CreateSoltaVoViewModel>(ViewModelFactory28)
        viewModelAs<br.virtus.jfl.amiot.ui.qrcode.CheckSerialViewModel>(ViewModelFactory29)
        viewModelAs<br.virtus.jfl.amiot.ui.home.HomeViewModel2>(ViewModelFactory30)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel>(ViewModelFactory31)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.partition.TabPartitionViewModel>(ViewModelFactory32)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.pgm.PgmViewModel>(ViewModelFactory33)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.problem.SoltaVoViewModel>(ViewModelFactory34)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.intrusion.IntrusionViewModel>(ViewModelFactory35)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.partition.PartitionViewModel>(ViewModelFactory36)
        viewModelAs<br.virtus.jfl.amiot.NotificationViewModel>(ViewModelFactory37)
        viewModelAs<br.virtus.jfl.amiot.ui.dialogs.SoltaVoLabelViewModel>(ViewModelFactory38)
        viewModelAs<br.virtus.jfl.amiot.ui.dialogs.PasswordDialogViewModel>(definitionOf(PasswordDialogViewModelDefinition))
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.AssociationViewModel>(ViewModelFactory39)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragmentinner.zone.ZoneListViewModel>(ViewModelFactory40)
        viewModelAs<br.virtus.jfl.amiot.ui.scheduledtasks.ScheduledTasksSharedViewModel>(ViewModelFactory41)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.FloorplanViewModel>(ViewModelFactory42)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragmentinner.TabInnerCollectionViewModel>(ViewModelFactory43)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.gate.GateViewModel>(ViewModelFactory44)
        viewModelAs<br.virtus.jfl.amiot.ui.googlevoice.HomeDeviceViewModel>(ViewModelFactory45)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.usersmanagement.SoltaVoUsersViewModel>(ViewModelFactory46)
        viewModelAs<br.virtus.jfl.amiot.ui.maincameras.CFTVStateViewModel>(ViewModelFactory47)
        viewModelAs<br.virtus.jfl.amiot.ui.settings.BiometricViewModel>(ViewModelFactory48)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.subscriptiondetails.SubscriptionDetailsViewModel>(ViewModelFactory49)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.BillingServiceViewModel>(ViewModelFactory50)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.BillingServiceStepEightViewModel>(ViewModelFactory51)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.BillingServiceChangeSubscriptionViewModel>(ViewModelFactory52)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.BillingServiceRemoveCompanyViewModel>(ViewModelFactory53)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.RemoveCompanyAssociationViewModel>(ViewModelFactory54)
        viewModelAs<br.virtus.jfl.amiot.billing.ui.BillingServiceGenerateCodeViewModel>(ViewModelFactory55)
        viewModelAs<br.virtus.jfl.amiot.ui.deleteuser.DeleteUserViewModel>(ViewModelFactory56)
        viewModelAs<br.virtus.jfl.amiot.ui.cftvplayer.selectcameras.SelectCamerasViewModel>(ViewModelFactory57)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragmentinner.device.DeviceListViewModel>(ViewModelFactory58)
        viewModelAs<br.virtus.jfl.amiot.ui.bluetooth.SaveSoltaVoViewModel>(ViewModelFactory59)
        viewModelAs<br.virtus.jfl.amiot.ui.tabfragment.association.CameraSelectionViewModel>(ViewModelFactory60)
    }
}
