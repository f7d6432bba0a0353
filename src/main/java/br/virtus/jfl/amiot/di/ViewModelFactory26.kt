package br.virtus.jfl.amiot.di

// Definition number 26 of ViewModelModuleLambda: the one bleWifiConnectionModeViewModelDefinition holds.
internal val ViewModelFactory26: InstanceDefinition = bleWifiConnectionModeViewModelDefinition
