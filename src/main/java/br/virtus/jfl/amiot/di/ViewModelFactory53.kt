package br.virtus.jfl.amiot.di

// Definition number 53 of ViewModelModuleLambda: the one BillingServiceRemoveCompanyViewModelFactory holds.
internal val ViewModelFactory53: InstanceDefinition = BillingServiceRemoveCompanyViewModelFactory
