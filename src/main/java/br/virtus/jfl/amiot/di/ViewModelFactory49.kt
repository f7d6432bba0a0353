package br.virtus.jfl.amiot.di

// Definition number 49 of ViewModelModuleLambda: the one SubscriptionDetailsViewModelFactory holds.
internal val ViewModelFactory49: InstanceDefinition = SubscriptionDetailsViewModelFactory
