package br.virtus.jfl.amiot.di

// Definition number 44 of ViewModelModuleLambda: the one GateViewModelDefinition holds.
internal val ViewModelFactory44: InstanceDefinition = definitionOf(GateViewModelDefinition)
