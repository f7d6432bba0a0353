package br.virtus.jfl.amiot.di

// Definition number 3 of ViewModelModuleLambda: the one signInViewModelDefinition holds.
internal val ViewModelFactory3: InstanceDefinition = signInViewModelDefinition
