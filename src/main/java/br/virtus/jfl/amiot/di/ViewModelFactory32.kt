package br.virtus.jfl.amiot.di

// Definition number 32 of ViewModelModuleLambda: the one TabPartitionViewModelDefinition holds.
internal val ViewModelFactory32: InstanceDefinition = definitionOf(TabPartitionViewModelDefinition)
