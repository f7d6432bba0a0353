package br.virtus.jfl.amiot.di

// Definition number 5 of ViewModelModuleLambda: the one ForgotPasswordViewModelFactory holds.
internal val ViewModelFactory5: InstanceDefinition = ForgotPasswordViewModelFactory
