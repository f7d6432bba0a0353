package br.virtus.jfl.amiot.di

// Definition number 14 of ViewModelModuleLambda: the one GateCommandViewModelFactory holds.
internal val ViewModelFactory14: InstanceDefinition = GateCommandViewModelFactory
