package br.virtus.jfl.amiot.di

// Definition number 59 of ViewModelModuleLambda: the one saveSoltaVoViewModelDefinition holds.
internal val ViewModelFactory59: InstanceDefinition = saveSoltaVoViewModelDefinition
