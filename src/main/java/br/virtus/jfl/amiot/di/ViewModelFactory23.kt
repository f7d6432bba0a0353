package br.virtus.jfl.amiot.di

// Definition number 23 of ViewModelModuleLambda: the one editPasswordViewModelDefinition holds.
internal val ViewModelFactory23: InstanceDefinition = editPasswordViewModelDefinition
