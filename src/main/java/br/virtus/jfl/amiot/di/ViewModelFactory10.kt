package br.virtus.jfl.amiot.di

// Definition number 10 of ViewModelModuleLambda: the one CFTVManagerViewModelFactory holds.
internal val ViewModelFactory10: InstanceDefinition = CFTVManagerViewModelFactory.instance
