package br.virtus.jfl.amiot.di

// Definition number 51 of ViewModelModuleLambda: the one BillingServiceStepEightViewModelFactory holds.
internal val ViewModelFactory51: InstanceDefinition = BillingServiceStepEightViewModelFactory
