package br.virtus.jfl.amiot.di

// Definition number 27 of ViewModelModuleLambda: the one WifiStepViewModelFactory holds.
internal val ViewModelFactory27: InstanceDefinition = WifiStepViewModelFactory
