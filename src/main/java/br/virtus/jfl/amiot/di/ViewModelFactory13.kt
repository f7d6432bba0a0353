package br.virtus.jfl.amiot.di

// Definition number 13 of ViewModelModuleLambda: the one NotificationSettingsViewModelFactory holds.
internal val ViewModelFactory13: InstanceDefinition = NotificationSettingsViewModelFactory.instance
