package br.virtus.jfl.amiot.di

// Definition number 57 of ViewModelModuleLambda: the one SelectCamerasViewModelFactory holds.
internal val ViewModelFactory57: InstanceDefinition = SelectCamerasViewModelFactory
