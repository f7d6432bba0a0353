package br.virtus.jfl.amiot.di

// Definition number 55 of ViewModelModuleLambda: the one BillingServiceGenerateCodeViewModelFactory holds.
internal val ViewModelFactory55: InstanceDefinition = BillingServiceGenerateCodeViewModelFactory
