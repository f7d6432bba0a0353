package br.virtus.jfl.amiot.di

// Definition number 47 of ViewModelModuleLambda: the one CFTVStateViewModelFactory holds.
internal val ViewModelFactory47: InstanceDefinition = CFTVStateViewModelFactory
