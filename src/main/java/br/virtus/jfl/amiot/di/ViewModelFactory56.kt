package br.virtus.jfl.amiot.di

// Definition number 56 of ViewModelModuleLambda: the one DeleteUserViewModelFactory holds.
internal val ViewModelFactory56: InstanceDefinition = DeleteUserViewModelFactory
