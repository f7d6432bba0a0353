package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.CreateCompanyAssociationUseCase
import br.virtus.jfl.amiot.billing.usecase.CreateOrUpdateCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchActivePurchasesUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationsUseCase
import br.virtus.jfl.amiot.data.usecase.AddCFTVUseCase
import br.virtus.jfl.amiot.data.usecase.EditCFTVUseCase
import br.virtus.jfl.amiot.data.usecase.InvalidateDeviceSessionUseCase
import br.virtus.jfl.amiot.data.usecase.UnbindDeviceUseCase
import org.koin.core.module.Module

/** The use cases of useCaseModule, each a root-scope singleton keyed by its class. */
internal object UseCaseModuleDefinition {
    val instance: Module.() -> Unit = {
        singleAs<AddCFTVUseCase>(AddCFTVUseCaseDefinition)
        singleAs<CreateCompanyAssociationUseCase>(CreateCompanyAssociationUseCaseDefinition.instance)
        singleAs<CreateOrUpdateCompanyUseCase>(CreateOrUpdateCompanyUseCaseDefinition)
        singleAs<EditCFTVUseCase>(EditCFTVUseCaseDefinition)
        singleAs<FetchActivePurchasesUseCase>(FetchActivePurchasesUseCaseDefinition.instance)
        singleAs<FetchCompanyAssociationsUseCase>(FetchCompanyAssociationsUseCaseDefinition.instance)
        singleAs<InvalidateDeviceSessionUseCase>(InvalidateDeviceSessionUseCaseDefinition)
        singleAs<UnbindDeviceUseCase>(UnbindDeviceUseCaseDefinition)
    }
}
