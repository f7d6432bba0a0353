package br.virtus.jfl.amiot.di

// Definition number 2 of ViewModelModuleLambda: the one splashViewModelDefinition holds.
internal val ViewModelFactory2: InstanceDefinition = splashViewModelDefinition
