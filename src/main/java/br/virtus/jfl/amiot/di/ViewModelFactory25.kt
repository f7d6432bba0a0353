package br.virtus.jfl.amiot.di

// Definition number 25 of ViewModelModuleLambda: the one selectSoltaVoModelViewModelDefinition holds.
internal val ViewModelFactory25: InstanceDefinition = selectSoltaVoModelViewModelDefinition
