package br.virtus.jfl.amiot.di

// Definition number 46 of ViewModelModuleLambda: the one SoltaVoUsersViewModelFactory holds.
internal val ViewModelFactory46: InstanceDefinition = SoltaVoUsersViewModelFactory
