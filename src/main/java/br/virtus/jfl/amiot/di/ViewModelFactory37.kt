package br.virtus.jfl.amiot.di

// Definition number 37 of ViewModelModuleLambda: the one NotificationViewModelDefinition holds.
internal val ViewModelFactory37: InstanceDefinition = definitionOf(NotificationViewModelDefinition)
