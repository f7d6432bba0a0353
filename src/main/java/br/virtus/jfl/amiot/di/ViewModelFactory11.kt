package br.virtus.jfl.amiot.di

// Definition number 11 of ViewModelModuleLambda: the one AlarmSystemListViewModelFactory holds.
internal val ViewModelFactory11: InstanceDefinition = AlarmSystemListViewModelFactory.instance
