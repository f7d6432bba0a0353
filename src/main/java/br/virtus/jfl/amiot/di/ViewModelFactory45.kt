package br.virtus.jfl.amiot.di

// Definition number 45 of ViewModelModuleLambda: the one HomeDeviceViewModelDefinition holds.
internal val ViewModelFactory45: InstanceDefinition = definitionOf(HomeDeviceViewModelDefinition)
