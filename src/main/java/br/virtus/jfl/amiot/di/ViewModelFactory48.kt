package br.virtus.jfl.amiot.di

// Definition number 48 of ViewModelModuleLambda: the one BiometricViewModelFactory holds.
internal val ViewModelFactory48: InstanceDefinition = BiometricViewModelFactory
