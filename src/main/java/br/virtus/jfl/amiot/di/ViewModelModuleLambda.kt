/*
 * Builds the Koin definitions for the app's view models and adds them to a given Module.
 * ViewModelModuleLambda is a Function1<Module, Unit>, which is the same function type as a
 * Module.() -> Unit block. When invoked with a module, it builds one BeanDefinition per view model
 * class and hands each one, together with that module, to KoinFactories.register. ScopeRegistry
 * supplies the root scope qualifier that every definition carries. Factories come in four forms: a
 * factory object's instance property, a factory object itself, a named definition value, or
 * definitionOf applied to a definition object.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.ui.BillingServiceChangeSubscriptionViewModel
import br.virtus.jfl.amiot.billing.ui.BillingServiceGenerateCodeViewModel
import br.virtus.jfl.amiot.billing.ui.BillingServiceRemoveCompanyViewModel
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepEightViewModel
import br.virtus.jfl.amiot.billing.ui.BillingServiceViewModel
import br.virtus.jfl.amiot.billing.ui.CompanyAssociationListViewModel
import br.virtus.jfl.amiot.billing.ui.CreateCompanyAssociationFragmentViewModel
import br.virtus.jfl.amiot.billing.ui.RemoveCompanyAssociationViewModel
import br.virtus.jfl.amiot.billing.ui.subscriptiondetails.SubscriptionDetailsViewModel
import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionModeViewModel
import br.virtus.jfl.amiot.ui.bluetooth.SaveSoltaVoViewModel
import br.virtus.jfl.amiot.ui.bluetooth.WifiFormViewModel
import br.virtus.jfl.amiot.ui.bluetooth.WifiStepViewModel
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListViewModel
import br.virtus.jfl.amiot.ui.cftvmanager.EditCFTVViewModel
import br.virtus.jfl.amiot.ui.cftvmanager.UnbindViewModel
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVManagerViewModel
import br.virtus.jfl.amiot.ui.cftvplayer.CFTVDevicesViewModel
import br.virtus.jfl.amiot.ui.createalarmstation.CreateSoltaVoViewModel
import br.virtus.jfl.amiot.ui.createuser.CreateUserViewModel
import br.virtus.jfl.amiot.ui.deleteuser.DeleteUserViewModel
import br.virtus.jfl.amiot.ui.dialogs.SoltaVoLabelViewModel
import br.virtus.jfl.amiot.ui.editpassword.EditPasswordViewModel
import br.virtus.jfl.amiot.ui.edituser.EditUserViewModel
import br.virtus.jfl.amiot.ui.forgotpassword.ForgotPasswordViewModel
import br.virtus.jfl.amiot.ui.googlevoice.SoltaVoViewModel
import br.virtus.jfl.amiot.ui.googlevoice.AlarmSystemListViewModel
import br.virtus.jfl.amiot.ui.googlevoice.GateCommandViewModel
import br.virtus.jfl.amiot.ui.googlevoice.HomeDeviceViewModel
import br.virtus.jfl.amiot.ui.home.HomeViewModel
import br.virtus.jfl.amiot.ui.home.DeleteCardViewModel
import br.virtus.jfl.amiot.ui.maincameras.CFTVStateViewModel
import br.virtus.jfl.amiot.ui.maincameras.DvrViewModel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import br.virtus.jfl.amiot.ui.notifications.NotificationsViewModel
import br.virtus.jfl.amiot.ui.notificationsettings.NotificationSettingsViewModel
import br.virtus.jfl.amiot.ui.qrcode.CheckSerialViewModel
import br.virtus.jfl.amiot.ui.scheduledtasks.ScheduledTasksSharedViewModel
import br.virtus.jfl.amiot.ui.selectalarmstationmodel.SelectSoltaVoModelViewModel
import br.virtus.jfl.amiot.ui.settings.BiometricViewModel
import br.virtus.jfl.amiot.ui.settings.SettingsViewModel
import br.virtus.jfl.amiot.ui.signin.SignInViewModel
import br.virtus.jfl.amiot.ui.splash.SplashViewModel
import br.virtus.jfl.amiot.ui.tabfragment.AssociationViewModel
import br.virtus.jfl.amiot.ui.tabfragment.TabCollectionViewModel
import br.virtus.jfl.amiot.ui.tabfragment.association.CameraSelectionViewModel
import br.virtus.jfl.amiot.ui.tabfragment.gate.GateViewModel
import br.virtus.jfl.amiot.ui.tabfragment.intrusion.IntrusionViewModel
import br.virtus.jfl.amiot.ui.tabfragment.partition.PartitionViewModel
import br.virtus.jfl.amiot.ui.tabfragment.partition.TabPartitionViewModel
import br.virtus.jfl.amiot.ui.tabfragment.pgm.PgmViewModel
import br.virtus.jfl.amiot.ui.tabfragment.problem.SoltaVoViewModel as ProblemSoltaVoViewModel
import br.virtus.jfl.amiot.ui.tabfragment.usersmanagement.SoltaVoUsersViewModel
import br.virtus.jfl.amiot.ui.tabfragmentinner.TabInnerCollectionViewModel
import br.virtus.jfl.amiot.ui.tabfragmentinner.device.DeviceListViewModel
import br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.FloorplanViewModel
import br.virtus.jfl.amiot.ui.tabfragmentinner.zone.ZoneListViewModel
import br.virtus.jfl.amiot.ui.cftvplayer.selectcameras.SelectCamerasViewModel
import br.virtus.jfl.amiot.NotificationViewModel
import app.ui.playback.PlaybackViewModel

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.qualifier._q

// Koin keeps its root scope qualifier internal: the same qualifier ("_root_"), under the name used below.
private object ScopeRegistry { val rootScopeQualifier = _q("_root_") }

// Registers every view model as a factory definition in the root scope.
internal object ViewModelModuleLambda : Function1<Module, Unit> {
    /**
     * Does nothing but build definitions and pass each one, with the same module argument, to
     * KoinFactories.register, one call after another. Lookup is keyed on the class, not on the
     * position of a call, so reordering these blocks does not change which definition a request
     * receives.
     */
    override fun invoke(module: Module) {
        // All 60 blocks share this shape. Because the scope qualifier is the root scope, the view
        // model resolves anywhere without opening a custom scope. The class is the lookup key, and
        // the null qualifier means lookup is by type alone, so each class may have only this one
        // unqualified definition. Kind.Factory builds a new instance on every request, and the
        // empty secondary-type list means a supertype or interface will not find it. Each
        // factory belongs to the class beside it. Pairing a factory with a different class would
        // register an object of the wrong type, and the caller's cast would fail.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, PlaybackViewModel::class, null,
                PlaybackViewModelFactory.instance, Kind.Factory, emptyList()),
            module
        )

        // splashViewModelDefinition is passed as it stands, with no .instance and no definitionOf
        // wrapper, so that value itself fills the factory slot.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, SplashViewModel::class, null,
                splashViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // Same direct-value form as the splash block above; the definition value is read each time
        // invoke runs.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, SignInViewModel::class, null,
                signInViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // definitionOf is applied to CreateUserViewModelDefinition, and its result is what
        // BeanDefinition stores. This is the only definitionOf block before the long run that
        // starts at TabCollectionViewModel.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CreateUserViewModel::class, null,
                definitionOf(CreateUserViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // The factory object ForgotPasswordViewModelFactory is passed itself, not an instance
        // property. Switching a block between this form and the .instance form changes which value
        // is stored as the factory.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, ForgotPasswordViewModel::class, null,
                ForgotPasswordViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // NotificationsViewModel from ui.notifications is a different class from
        // NotificationViewModel in the root package, registered further down. The names differ by
        // one letter, but each has its own key.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, NotificationsViewModel::class, null,
                NotificationsViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // This is the googlevoice SoltaVoViewModel. It shares its simple name with the
        // tabfragment.problem class, which is imported under the alias
        // ProblemSoltaVoViewModel. Definitions are keyed by the class itself, not its simple
        // name, so the two coexist. Without the alias, the two imports would clash.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, SoltaVoViewModel::class, null,
                SoltaVoViewModelFactory.instance, Kind.Factory, emptyList()),
            module
        )

        // EditCFTVViewModel, CFTVListViewModel, CFTVManagerViewModel and UnbindViewModel all come
        // from ui.cftvmanager. UnbindViewModel is registered apart from the other three, which has
        // no effect because lookup goes by class.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, EditCFTVViewModel::class, null,
                EditCFTVViewModelFactory.instance, Kind.Factory, emptyList()),
            module
        )

        // Unlike the EditCFTV block above, this passes the factory object directly rather than its
        // instance property.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CFTVListViewModel::class, null,
                CFTVListViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // Uses the .instance form, like EditCFTVViewModelFactory above.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CFTVManagerViewModel::class, null,
                CFTVManagerViewModelFactory.instance, Kind.Factory, emptyList()),
            module
        )

        // This is one of the ui.googlevoice classes, along with SoltaVoViewModel above,
        // GateCommandViewModel and HomeDeviceViewModel. They are spread through the list and each
        // is keyed on its own class.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, AlarmSystemListViewModel::class, null,
                AlarmSystemListViewModelFactory.instance, Kind.Factory, emptyList()),
            module
        )

        // DvrViewModel shares the ui.maincameras package with CFTVStateViewModel, registered near
        // the end.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, DvrViewModel::class, null,
                DvrViewModelFactory.instance, Kind.Factory, emptyList()),
            module
        )

        // Uses the .instance form. It is a separate key from NotificationsViewModel, even though
        // the names overlap.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, NotificationSettingsViewModel::class, null,
                NotificationSettingsViewModelFactory.instance, Kind.Factory, emptyList()),
            module
        )

        // GateCommandViewModel (ui.googlevoice) and GateViewModel (tabfragment.gate) are distinct
        // classes, so a request for one never resolves the other.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, GateCommandViewModel::class, null,
                GateCommandViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // The bare-object form is used here, while the other cftvmanager blocks above mix the
        // .instance and bare forms.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, UnbindViewModel::class, null,
                UnbindViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // CFTVDevicesViewModel is in ui.cftvplayer. SelectCamerasViewModel, further down, sits in
        // its subpackage cftvplayer.selectcameras and has a separate definition.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CFTVDevicesViewModel::class, null,
                CFTVDevicesViewModelFactory.instance, Kind.Factory, emptyList()),
            module
        )

        // CamerasLivePreviewViewModel lives in maincameras.livepreview, a subpackage of the Dvr
        // and CFTVState package, and is keyed on its own class.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CamerasLivePreviewViewModel::class, null,
                CamerasLivePreviewViewModelFactory.instance, Kind.Factory, emptyList()),
            module
        )

        // SettingsViewModel and BiometricViewModel both come from ui.settings, and each needs its
        // own block.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, SettingsViewModel::class, null,
                SettingsViewModelFactory.instance, Kind.Factory, emptyList()),
            module
        )

        // HomeViewModel and DeleteCardViewModel are separate classes with separate factories, so each
        // needs its own definition.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, HomeViewModel::class, null,
                homeViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // WifiFormViewModel, BleWifiConnectionModeViewModel, WifiStepViewModel and
        // SaveSoltaVoViewModel all come from ui.bluetooth. Three use named definition values,
        // while WifiStep passes a factory object.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, WifiFormViewModel::class, null,
                wifiFormViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // First of the billing.ui classes. The rest of that package is registered in the
        // bare-object run near the end.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CompanyAssociationListViewModel::class, null,
                companyAssociationListViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // Named definition value passed directly, the same form as the blocks around it.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, EditUserViewModel::class, null,
                editUserViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // EditPasswordViewModel from ui.editpassword, using a named definition value.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, EditPasswordViewModel::class, null,
                editPasswordViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // The definition value's name matches the class name plus the Definition suffix, the
        // convention followed by every named value in this file.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CreateCompanyAssociationFragmentViewModel::class, null,
                createCompanyAssociationFragmentViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // SelectSoltaVoModelViewModel is imported from the selectalarmstationmodel package and
        // uses a named definition value.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, SelectSoltaVoModelViewModel::class, null,
                selectSoltaVoModelViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // Third of the ui.bluetooth classes, again with a named definition value.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, BleWifiConnectionModeViewModel::class, null,
                bleWifiConnectionModeViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // The only ui.bluetooth block that passes a factory object rather than a named definition
        // value.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, WifiStepViewModel::class, null,
                WifiStepViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // CreateSoltaVoViewModel is imported from the createalarmstation package and uses a named
        // definition value.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CreateSoltaVoViewModel::class, null,
                createSoltaVoViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // CheckSerialViewModel from ui.qrcode, the last of the named-value run before
        // DeleteCardViewModel.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CheckSerialViewModel::class, null,
                checkSerialViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // This is a separate class from HomeViewModel above, with its own factory
        // (homeSoltaVoViewModelDefinition). Removing either block leaves the other screen's view model
        // unresolvable.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, DeleteCardViewModel::class, null,
                homeSoltaVoViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // From here through HomeDeviceViewModel, every block wraps a definition object with
        // definitionOf. A block added to this run would follow the same pattern only if its
        // definition object is of the kind definitionOf accepts.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, TabCollectionViewModel::class, null,
                definitionOf(TabCollectionViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // TabPartitionViewModel and PartitionViewModel are both in tabfragment.partition, but they
        // are distinct classes with distinct definition objects, so both blocks are needed.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, TabPartitionViewModel::class, null,
                definitionOf(TabPartitionViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // PgmViewModel from tabfragment.pgm, wrapped through definitionOf like its neighbours.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, PgmViewModel::class, null,
                definitionOf(PgmViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // The aliased name is used only in this file. Koin keys the definition on the real class,
        // tabfragment.problem.SoltaVoViewModel.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, ProblemSoltaVoViewModel::class, null,
                definitionOf(SoltaVoViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // IntrusionViewModel from tabfragment.intrusion, in the definitionOf run.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, IntrusionViewModel::class, null,
                definitionOf(IntrusionViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // Second class from tabfragment.partition, separate from TabPartitionViewModel above.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, PartitionViewModel::class, null,
                definitionOf(PartitionViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // This NotificationViewModel is imported from the root package br.virtus.jfl.amiot, not
        // from ui.notifications.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, NotificationViewModel::class, null,
                definitionOf(NotificationViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // SoltaVoLabelViewModel comes from ui.dialogs and is registered like the tab classes
        // around it.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, SoltaVoLabelViewModel::class, null,
                definitionOf(SoltaVoLabelViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // AssociationViewModel is in tabfragment. CameraSelectionViewModel, the last block, is in
        // tabfragment.association and keeps its own definition.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, AssociationViewModel::class, null,
                definitionOf(AssociationViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // ZoneListViewModel is one of the tabfragmentinner classes, along with FloorplanViewModel,
        // TabInnerCollectionViewModel and DeviceListViewModel.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, ZoneListViewModel::class, null,
                definitionOf(ZoneListViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // Despite the Shared in its name, this is a Kind.Factory definition like all the others,
        // so sharing one instance is not arranged by this definition.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, ScheduledTasksSharedViewModel::class, null,
                definitionOf(ScheduledTasksSharedViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // FloorplanViewModel from tabfragmentinner.floorplan, in the definitionOf run.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, FloorplanViewModel::class, null,
                definitionOf(FloorplanViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // TabInnerCollectionViewModel is a separate class from TabCollectionViewModel, which is
        // registered above.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, TabInnerCollectionViewModel::class, null,
                definitionOf(TabInnerCollectionViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // Keyed on tabfragment.gate.GateViewModel, separate from GateCommandViewModel.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, GateViewModel::class, null,
                definitionOf(GateViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // Last block of the definitionOf run. HomeDeviceViewModel is a separate class from
        // HomeViewModel in ui.home.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, HomeDeviceViewModel::class, null,
                definitionOf(HomeDeviceViewModelDefinition), Kind.Factory, emptyList()),
            module
        )

        // From here to the end, each block passes a factory object directly, except
        // SaveSoltaVoViewModel, which uses a named definition value.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, SoltaVoUsersViewModel::class, null,
                SoltaVoUsersViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // Second ui.maincameras class, separate from DvrViewModel above.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CFTVStateViewModel::class, null,
                CFTVStateViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // Second ui.settings class, separate from SettingsViewModel above.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, BiometricViewModel::class, null,
                BiometricViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // SubscriptionDetailsViewModel is in billing.ui.subscriptiondetails, a subpackage of the
        // billing classes that follow.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, SubscriptionDetailsViewModel::class, null,
                SubscriptionDetailsViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // Start of the billing.ui run, which continues through
        // BillingServiceGenerateCodeViewModel.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, BillingServiceViewModel::class, null,
                BillingServiceViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // Bare factory object, following the pattern of the billing run.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, BillingServiceStepEightViewModel::class, null,
                BillingServiceStepEightViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // Bare factory object, following the pattern of the billing run.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, BillingServiceChangeSubscriptionViewModel::class, null,
                BillingServiceChangeSubscriptionViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // BillingServiceRemoveCompanyViewModel and RemoveCompanyAssociationViewModel are distinct
        // billing.ui classes, so both blocks are needed.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, BillingServiceRemoveCompanyViewModel::class, null,
                BillingServiceRemoveCompanyViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // Registered separately from BillingServiceRemoveCompanyViewModel above.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, RemoveCompanyAssociationViewModel::class, null,
                RemoveCompanyAssociationViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // Last of the billing.ui blocks.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, BillingServiceGenerateCodeViewModel::class, null,
                BillingServiceGenerateCodeViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // DeleteUserViewModel from ui.deleteuser, using the bare-object form.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, DeleteUserViewModel::class, null,
                DeleteUserViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // Subpackage class of ui.cftvplayer, separate from CFTVDevicesViewModel.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, SelectCamerasViewModel::class, null,
                SelectCamerasViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // Last tabfragmentinner class, from tabfragmentinner.device.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, DeviceListViewModel::class, null,
                DeviceListViewModelFactory, Kind.Factory, emptyList()),
            module
        )

        // The only block in this final run that passes a named definition value rather than a
        // factory object.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, SaveSoltaVoViewModel::class, null,
                saveSoltaVoViewModelDefinition, Kind.Factory, emptyList()),
            module
        )

        // Final registration. After it returns, the module holds one root-scope factory definition
        // for each class above.
        KoinFactories.register(
            BeanDefinition(ScopeRegistry.rootScopeQualifier, CameraSelectionViewModel::class, null,
                CameraSelectionViewModelFactory, Kind.Factory, emptyList()),
            module
        )
    }
}
