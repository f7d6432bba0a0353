package br.virtus.jfl.amiot.di

// Definition number 4 of ViewModelModuleLambda: the one CreateUserViewModelDefinition holds.
internal val ViewModelFactory4: InstanceDefinition = definitionOf(CreateUserViewModelDefinition)
