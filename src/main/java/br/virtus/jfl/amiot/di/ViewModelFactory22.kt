package br.virtus.jfl.amiot.di

// Definition number 22 of ViewModelModuleLambda: the one editUserViewModelDefinition holds.
internal val ViewModelFactory22: InstanceDefinition = editUserViewModelDefinition
