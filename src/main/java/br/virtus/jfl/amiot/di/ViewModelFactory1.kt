package br.virtus.jfl.amiot.di

// Definition number 1 of ViewModelModuleLambda: the one PlaybackViewModelFactory holds.
internal val ViewModelFactory1: InstanceDefinition = PlaybackViewModelFactory.instance
