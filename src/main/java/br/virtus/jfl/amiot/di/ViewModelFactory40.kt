package br.virtus.jfl.amiot.di

// Definition number 40 of ViewModelModuleLambda: the one ZoneListViewModelDefinition holds.
internal val ViewModelFactory40: InstanceDefinition = definitionOf(ZoneListViewModelDefinition)
