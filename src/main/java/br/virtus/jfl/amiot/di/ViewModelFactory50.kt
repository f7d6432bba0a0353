package br.virtus.jfl.amiot.di

// Definition number 50 of ViewModelModuleLambda: the one BillingServiceViewModelFactory holds.
internal val ViewModelFactory50: InstanceDefinition = BillingServiceViewModelFactory
