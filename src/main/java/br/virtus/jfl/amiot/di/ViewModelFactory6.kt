package br.virtus.jfl.amiot.di

// Definition number 6 of ViewModelModuleLambda: the one NotificationsViewModelFactory holds.
internal val ViewModelFactory6: InstanceDefinition = NotificationsViewModelFactory
