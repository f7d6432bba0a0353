package br.virtus.jfl.amiot.di

// Definition number 52 of ViewModelModuleLambda: the one BillingServiceChangeSubscriptionViewModelFactory holds.
internal val ViewModelFactory52: InstanceDefinition = BillingServiceChangeSubscriptionViewModelFactory
