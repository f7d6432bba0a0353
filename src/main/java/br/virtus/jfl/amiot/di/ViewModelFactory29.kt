package br.virtus.jfl.amiot.di

// Definition number 29 of ViewModelModuleLambda: the one checkSerialViewModelDefinition holds.
internal val ViewModelFactory29: InstanceDefinition = checkSerialViewModelDefinition
