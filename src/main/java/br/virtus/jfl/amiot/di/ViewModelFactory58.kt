package br.virtus.jfl.amiot.di

// Definition number 58 of ViewModelModuleLambda: the one DeviceListViewModelFactory holds.
internal val ViewModelFactory58: InstanceDefinition = DeviceListViewModelFactory
