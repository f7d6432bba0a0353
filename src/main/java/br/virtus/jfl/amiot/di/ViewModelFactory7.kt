package br.virtus.jfl.amiot.di

// Definition number 7 of ViewModelModuleLambda: the one SoltaVoViewModelFactory holds.
internal val ViewModelFactory7: InstanceDefinition = SoltaVoViewModelFactory.instance
