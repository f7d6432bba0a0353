package br.virtus.jfl.amiot.di

// Definition number 19 of ViewModelModuleLambda: the one homeViewModelDefinition holds.
internal val ViewModelFactory19: InstanceDefinition = homeViewModelDefinition
