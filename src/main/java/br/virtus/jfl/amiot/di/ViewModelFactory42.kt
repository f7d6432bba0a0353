package br.virtus.jfl.amiot.di

// Definition number 42 of ViewModelModuleLambda: the one FloorplanViewModelDefinition holds.
internal val ViewModelFactory42: InstanceDefinition = definitionOf(FloorplanViewModelDefinition)
