package br.virtus.jfl.amiot.di

// Definition number 38 of ViewModelModuleLambda: the one SoltaVoLabelViewModelDefinition holds.
internal val ViewModelFactory38: InstanceDefinition = definitionOf(SoltaVoLabelViewModelDefinition)
