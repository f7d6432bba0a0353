package br.virtus.jfl.amiot.di

// Definition number 35 of ViewModelModuleLambda: the one IntrusionViewModelDefinition holds.
internal val ViewModelFactory35: InstanceDefinition = definitionOf(IntrusionViewModelDefinition)
