package br.virtus.jfl.amiot.di

// Definition number 16 of ViewModelModuleLambda: the one CFTVDevicesViewModelFactory holds.
internal val ViewModelFactory16: InstanceDefinition = CFTVDevicesViewModelFactory.instance
