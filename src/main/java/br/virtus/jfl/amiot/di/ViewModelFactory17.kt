package br.virtus.jfl.amiot.di

// Definition number 17 of ViewModelModuleLambda: the one CamerasLivePreviewViewModelFactory holds.
internal val ViewModelFactory17: InstanceDefinition = CamerasLivePreviewViewModelFactory.instance
