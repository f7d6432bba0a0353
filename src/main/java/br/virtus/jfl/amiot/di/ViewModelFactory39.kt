package br.virtus.jfl.amiot.di

// Definition number 39 of ViewModelModuleLambda: the one AssociationViewModelDefinition holds.
internal val ViewModelFactory39: InstanceDefinition = definitionOf(AssociationViewModelDefinition)
