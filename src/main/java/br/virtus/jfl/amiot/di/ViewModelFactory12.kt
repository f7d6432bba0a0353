package br.virtus.jfl.amiot.di

// Definition number 12 of ViewModelModuleLambda: the one DvrViewModelFactory holds.
internal val ViewModelFactory12: InstanceDefinition = DvrViewModelFactory.instance
