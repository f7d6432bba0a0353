package br.virtus.jfl.amiot.di

// Definition number 31 of ViewModelModuleLambda: the one TabCollectionViewModelDefinition holds.
internal val ViewModelFactory31: InstanceDefinition = definitionOf(TabCollectionViewModelDefinition)
