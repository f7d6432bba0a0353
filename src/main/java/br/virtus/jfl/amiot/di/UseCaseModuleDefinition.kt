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
        singleAs<CreateCompanyAssociationUseCase>(CreateCompanyAssociationUseCaseDefinition.instance)
        singleAs<CreateOrUpdateCompanyUseCase>(CreateOrUpdateCompanyUseCaseDefinition)
        singleAs<FetchActivePurchasesUseCase>(FetchActivePurchasesUseCaseDefinition.instance)
        singleAs<FetchCompanyAssociationsUseCase>(FetchCompanyAssociationsUseCaseDefinition.instance)
        singleAs<SignOutUseCase>(SignOutUseCaseDefinition)
    }
}
