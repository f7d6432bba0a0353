package br.virtus.jfl.amiot.di

// Definition number 34 of ViewModelModuleLambda: the one SoltaVoViewModelDefinition holds.
internal val ViewModelFactory34: InstanceDefinition = definitionOf(SoltaVoViewModelDefinition)
