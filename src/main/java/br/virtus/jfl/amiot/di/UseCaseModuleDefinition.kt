package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.CreateCompanyAssociationUseCase
import br.virtus.jfl.amiot.billing.usecase.CreateOrUpdateCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchActivePurchasesUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationsUseCase
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import org.koin.core.module.Module

/** The use cases of useCaseModule, each a root-scope singleton keyed by its class. */
internal object UseCaseModuleDefinition {
    val instance: Module.() -> Unit = {
        singleAs<br.virtus.jfl.amiot.billing.usecase.CreateCompanyAssociationUseCase>(CreateCompanyAssociationUseCaseDefinition.instance)
        singleAs<br.virtus.jfl.amiot.data.usecase.CreateHomeDevicesUseCase>(CreateHomeDevicesUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.CreateOrUpdateCompanyUseCase>(CreateOrUpdateCompanyUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.FetchActivePurchasesUseCase>(FetchActivePurchasesUseCaseDefinition.instance)
        singleAs<br.virtus.jfl.amiot.data.usecase.FetchCFTVStateUseCase>(FetchCFTVStateUseCaseDefinition.instance)
        singleAs<br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationUseCase>(FetchCompanyAssociationUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationsUseCase>(FetchCompanyAssociationsUseCaseDefinition.instance)
        singleAs<br.virtus.jfl.amiot.billing.usecase.FetchCompanyCodeUseCase>(FetchCompanyCodeUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase>(FetchCompanyUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.FetchEntireSkuDetailsUseCase>(FetchEntireSkuDetailsUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceByIdUseCase>(FetchHomeDeviceByIdUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceItemUseCase>(FetchHomeDeviceItemUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.data.usecase.FetchHomeDeviceNamesUseCase>(FetchHomeDeviceNamesUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.data.usecase.FetchHomeDevicesUseCase>(FetchHomeDevicesUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.FetchSkuDetailsUseCase>(FetchSkuDetailsUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.FetchSkuUseCase>(FetchSkuUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.data.usecase.FetchSoltaVoVoiceCommandUseCase>(FetchSoltaVoVoiceCommandFactory.instance)
        singleAs<br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase>(GetSubscriptionsUseCaseDefinition.instance)
        singleAs<br.virtus.jfl.amiot.billing.usecase.RegisterPurchaseUseCase>(RegisterPurchaseUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.RemoveCompanyAssociationsUseCase>(RemoveCompanyAssociationsUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.RemoveCompanyUseCase>(RemoveCompanyUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.data.usecase.RemoveHomeDevicesUseCase>(RemoveHomeDevicesUseCaseDefinition.instance)
        singleAs<br.virtus.jfl.amiot.data.usecase.SaveCFTVStateUseCase>(SaveCFTVStateUseCaseDefinition.instance)
        singleAs<br.virtus.jfl.amiot.data.usecase.SignOutUseCase>(SignOutUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.UnlinkFromCompanyUseCase>(UnlinkFromCompanyUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.UpdateAssociatedUserNameUseCase>(UpdateAssociatedUserNameUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.billing.usecase.UpdateCompanyUseCase>(UpdateCompanyUseCaseDefinition)
        singleAs<br.virtus.jfl.amiot.data.usecase.UpdateHomeDeviceNameUseCase>(UpdateHomeDeviceNameUseCaseDefinition.instance)
        singleAs<br.virtus.jfl.amiot.data.usecase.UpdateHomeDevicesUseCase>(UpdateHomeDevicesFactory.instance)
        singleAs<br.virtus.jfl.amiot.billing.usecase.UpdateSchedulingWithLastSubscriptionsUseCase>(UpdateSchedulingWithLastSubscriptionsUseCaseDefinition)
    }
}
