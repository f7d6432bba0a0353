package br.virtus.jfl.amiot.di

// Definition number 36 of ViewModelModuleLambda: the one PartitionViewModelDefinition holds.
internal val ViewModelFactory36: InstanceDefinition = definitionOf(PartitionViewModelDefinition)
