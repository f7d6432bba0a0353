package br.virtus.jfl.amiot.di

// Definition number 18 of ViewModelModuleLambda: the one SettingsViewModelFactory holds.
internal val ViewModelFactory18: InstanceDefinition = SettingsViewModelFactory.instance
