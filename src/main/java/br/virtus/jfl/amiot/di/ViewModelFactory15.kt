package br.virtus.jfl.amiot.di

// Definition number 15 of ViewModelModuleLambda: the one UnbindViewModelFactory holds.
internal val ViewModelFactory15: InstanceDefinition = UnbindViewModelFactory
