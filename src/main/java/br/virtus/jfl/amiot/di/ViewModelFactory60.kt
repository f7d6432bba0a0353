package br.virtus.jfl.amiot.di

// Definition number 60 of ViewModelModuleLambda: the one CameraSelectionViewModelFactory holds.
internal val ViewModelFactory60: InstanceDefinition = CameraSelectionViewModelFactory
