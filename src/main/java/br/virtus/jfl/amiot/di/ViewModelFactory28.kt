package br.virtus.jfl.amiot.di

// Definition number 28 of ViewModelModuleLambda: the one createSoltaVoViewModelDefinition holds.
internal val ViewModelFactory28: InstanceDefinition = createSoltaVoViewModelDefinition
