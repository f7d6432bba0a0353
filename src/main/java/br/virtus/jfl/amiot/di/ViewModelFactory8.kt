package br.virtus.jfl.amiot.di

// Definition number 8 of ViewModelModuleLambda: the one EditCFTVViewModelFactory holds.
internal val ViewModelFactory8: InstanceDefinition = EditCFTVViewModelFactory.instance
