package br.virtus.jfl.amiot.di

// Definition number 30 of ViewModelModuleLambda: the one homeSoltaVoViewModelDefinition holds.
internal val ViewModelFactory30: InstanceDefinition = homeSoltaVoViewModelDefinition
