package br.virtus.jfl.amiot.di

// Definition number 54 of ViewModelModuleLambda: the one RemoveCompanyAssociationViewModelFactory holds.
internal val ViewModelFactory54: InstanceDefinition = RemoveCompanyAssociationViewModelFactory
