package br.virtus.jfl.amiot.di

// Definition number 33 of ViewModelModuleLambda: the one PgmViewModelDefinition holds.
internal val ViewModelFactory33: InstanceDefinition = definitionOf(PgmViewModelDefinition)
