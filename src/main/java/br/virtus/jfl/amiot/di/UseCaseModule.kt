/*
 * Registers the app's use cases, together with the subscription-history view model and two
 * talk-back helpers, with the Koin container, each as a `single` that is built once and then
 * shared by every later request in the same container. A definition's body does not run when the
 * module is loaded. It runs the first time its type is asked for, and every `get()` inside it is
 * resolved then by the type of the matching constructor parameter. Because of this, the order of
 * the entries below has no effect on when anything is built. What matters is that every type a
 * `get()` asks for is declared in some module loaded into the same container.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.ui.SubscriptionHistoryViewModel
import br.virtus.jfl.amiot.billing.usecase.CreateCompanyAssociationUseCase
import br.virtus.jfl.amiot.billing.usecase.CreateOrUpdateCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchActivePurchasesUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationsUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyCodeUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchEntireSkuDetailsUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchSkuDetailsUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchSkuUseCase
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.billing.usecase.RegisterPurchaseUseCase
import br.virtus.jfl.amiot.billing.usecase.RemoveCompanyAssociationsUseCase
import br.virtus.jfl.amiot.billing.usecase.RemoveCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.UnlinkFromCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.UpdateAssociatedUserNameUseCase
import br.virtus.jfl.amiot.billing.usecase.UpdateCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.UpdateSchedulingWithLastSubscriptionsUseCase
import br.virtus.jfl.amiot.data.usecase.ActivatePgmUseCase
import br.virtus.jfl.amiot.data.usecase.AddCFTVUseCase
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCase
import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCaseProxy
import br.virtus.jfl.amiot.data.usecase.CreateHomeDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.DeactivatePgmUseCase
import br.virtus.jfl.amiot.data.usecase.DeleteUserAccountUseCase
import br.virtus.jfl.amiot.data.usecase.EditCFTVUseCase
import br.virtus.jfl.amiot.data.usecase.EditHolidayUseCase
import br.virtus.jfl.amiot.data.usecase.EditScheduledTaskUseCase
import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoMapUseCase
import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoVoiceCommandUseCase
import br.virtus.jfl.amiot.data.usecase.FetchAlarmSystemUseCase
import br.virtus.jfl.amiot.data.usecase.FetchCFTVDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.FetchCFTVStateUseCase
import br.virtus.jfl.amiot.data.usecase.FetchDVRSelectedCamerasUseCase
import br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceByIdUseCase
import br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceItemUseCase
import br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceNamesUseCase
import br.virtus.jfl.amiot.data.usecase.FetchHomeDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.FetchLocalAlarmSystemUseCase
import br.virtus.jfl.amiot.data.usecase.GateActionCommandUseCase
import br.virtus.jfl.amiot.data.usecase.GetConnectedSoltaVoUseCase
import br.virtus.jfl.amiot.data.usecase.GetDeviceBySerialUseCase
import br.virtus.jfl.amiot.data.usecase.GetUserAlarmStationsUseCase
import br.virtus.jfl.amiot.data.usecase.InhibitZoneUseCase
import br.virtus.jfl.amiot.data.usecase.InvalidateDeviceSessionUseCase
import br.virtus.jfl.amiot.data.usecase.IsTalkBackEnableUseCaseImpl
import br.virtus.jfl.amiot.data.usecase.MigrateAllAlarmStationsUseCase
import br.virtus.jfl.amiot.data.usecase.NotifyConnectedSoltaVoChangesUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveSoltaVoAssociationUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveSoltaVoUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveCFTVDeviceBySerialNumberUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveHomeDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.data.usecase.SaveCFTVStateUseCase
import br.virtus.jfl.amiot.data.usecase.SendSoltaVoCommandUseCase
import br.virtus.jfl.amiot.data.usecase.SendGateCommandUseCase
import br.virtus.jfl.amiot.data.usecase.SendOtaCommandUseCase
import br.virtus.jfl.amiot.data.usecase.SendPanicCommandUseCase
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import br.virtus.jfl.amiot.data.usecase.UnbindDeviceUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoAssociationUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoLabelUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoUseCaseProxy
import br.virtus.jfl.amiot.data.usecase.UpdateHomeDeviceNameUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateHomeDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateTalkBackUseCaseImpl
import br.virtus.jfl.amiot.ui.settings.TalkBackPerformer
import br.virtus.jfl.amiot.ui.settings.TalkBackUpdater

import org.koin.dsl.module

/**
 * The value is `internal`, so only code compiled in the same Kotlin module can pass it to the
 * container's module list. Each entry is registered under the concrete class its lambda returns.
 * No `bind` is declared, so a request for an interface or supertype does not match these entries.
 */
internal val useCaseModule = module {

    // Entries with empty constructors never look anything up in the container, so building them
    // cannot fail for lack of a declaration.
    single { InvalidateDeviceSessionUseCase() }

    single { FetchCFTVDevicesUseCase() }

    single { FetchDVRSelectedCamerasUseCase() }

    // Each single-argument `get()` is resolved when this singleton is first built. If no
    // definition matches the parameter type, the container throws a missing-definition error at
    // that moment, not when the app starts.
    single { UpdateHomeDeviceNameUseCase(get()) }

    single { RemoveHomeDevicesUseCase(get()) }

    single { CreateHomeDevicesUseCase(get()) }

    single { FetchSoltaVoVoiceCommandUseCase(get()) }

    single { FetchSoltaVoMapUseCase(get()) }

    single { UpdateHomeDevicesUseCase(get()) }

    single { FetchHomeDeviceNamesUseCase(get()) }

    single { FetchAlarmSystemUseCase(get()) }

    single { FetchHomeDevicesUseCase(get()) }

    single { FetchHomeDeviceItemUseCase(get()) }

    single { SignOutUseCase(get()) }

    single { UnbindDeviceUseCase(get()) }

    single { FetchHomeDeviceByIdUseCase(get()) }

    single { AddCFTVUseCase(get()) }

    single { EditCFTVUseCase(get()) }

    single { EditScheduledTaskUseCase(get()) }

    single { EditHolidayUseCase(get()) }

    single { GetConnectedSoltaVoUseCase(get()) }

    single { RemoveCFTVDeviceBySerialNumberUseCase(get()) }

    single { GetDeviceBySerialUseCase(get()) }

    single { ActivatePgmUseCase(get()) }

    single { DeactivatePgmUseCase(get()) }

    single { GateActionCommandUseCase(get()) }

    single { InhibitZoneUseCase(get()) }

    // Registered under the `Impl` class itself, so callers must ask for
    // `IsTalkBackEnableUseCaseImpl` (and `UpdateTalkBackUseCaseImpl` below) by that name.
    single { IsTalkBackEnableUseCaseImpl(get()) }

    single { UpdateTalkBackUseCaseImpl(get()) }

    single { GetUserAlarmStationsUseCase(get()) }

    // The proxy and the plain use case are separate entries with separate types. Each gets its own
    // instance and resolves its own argument, and asking for one never returns the other.
    single { CreateSoltaVoUseCaseProxy(get()) }

    single { CreateSoltaVoUseCase(get()) }

    single { UpdateSoltaVoUseCaseProxy(get()) }

    single { UpdateSoltaVoUseCase(get()) }

    // These two classes from the settings UI package are also held as container-wide singletons.
    // Every injection point therefore receives the same object, with whatever state it holds.
    single { TalkBackPerformer(get()) }

    single { TalkBackUpdater(get()) }

    single { RemoveSoltaVoUseCase(get()) }

    // From here down, most entries take no constructor arguments, so the container supplies
    // nothing to them.
    single { MigrateAllAlarmStationsUseCase() }

    single { FetchLocalAlarmSystemUseCase() }

    single { SendPanicCommandUseCase() }

    single { SendSoltaVoCommandUseCase() }

    single { SendOtaCommandUseCase() }

    single { UpdateSoltaVoLabelUseCase() }

    single { RemoveSoltaVoAssociationUseCase() }

    single { UpdateSoltaVoAssociationUseCase() }

    single { SendGateCommandUseCase() }

    single { NotifyConnectedSoltaVoChangesUseCase() }

    single { SaveCFTVStateUseCase() }

    single { FetchCFTVStateUseCase() }

    single { GetSubscriptionsUseCase() }

    single { FetchActivePurchasesUseCase() }

    single { FetchCompanyAssociationsUseCase() }

    single { CreateCompanyAssociationUseCase() }

    single { UpdateSchedulingWithLastSubscriptionsUseCase() }

    single { FetchSkuDetailsUseCase() }

    // Each of the two `get()` calls is resolved separately by its own parameter type. If both
    // parameters had the same type, they would receive the same shared instance.
    single { FetchEntireSkuDetailsUseCase(get(), get()) }

    single { FetchSkuUseCase() }

    single { RegisterPurchaseUseCase() }

    single { FetchCompanyUseCase() }

    single { RemoveCompanyUseCase() }

    single { UpdateCompanyUseCase() }

    single { CreateOrUpdateCompanyUseCase() }

    single { RemoveCompanyAssociationsUseCase() }

    single { UpdateAssociatedUserNameUseCase() }

    single { UnlinkFromCompanyUseCase() }

    single { FetchCompanyAssociationUseCase() }

    // Declared with `single`, not a view-model definition, so one instance built from five
    // resolved dependencies lives for the whole container and is handed to every requester.
    single { SubscriptionHistoryViewModel(get(), get(), get(), get(), get()) }

    single { FetchCompanyCodeUseCase() }

    single { DeleteUserAccountUseCase() }

    single { CheckCredentialsUseCase() }

    // This is the last registration in the module. Adding a new use case means adding a `single`
    // here and making sure its constructor dependencies are declared in some loaded module.
    single { RemoveUserDataUseCase() }

}
