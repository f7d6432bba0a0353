package br.virtus.jfl.amiot.di

// Definition number 20 of ViewModelModuleLambda: the one wifiFormViewModelDefinition holds.
internal val ViewModelFactory20: InstanceDefinition = wifiFormViewModelDefinition
