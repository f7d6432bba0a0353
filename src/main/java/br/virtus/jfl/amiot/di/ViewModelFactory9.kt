package br.virtus.jfl.amiot.di

// Definition number 9 of ViewModelModuleLambda: the one CFTVListViewModelFactory holds.
internal val ViewModelFactory9: InstanceDefinition = CFTVListViewModelFactory
