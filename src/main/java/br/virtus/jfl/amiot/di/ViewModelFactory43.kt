package br.virtus.jfl.amiot.di

// Definition number 43 of ViewModelModuleLambda: the one TabInnerCollectionViewModelDefinition holds.
internal val ViewModelFactory43: InstanceDefinition = definitionOf(TabInnerCollectionViewModelDefinition)
