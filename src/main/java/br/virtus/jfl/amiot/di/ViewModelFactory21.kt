package br.virtus.jfl.amiot.di

// Definition number 21 of ViewModelModuleLambda: the one companyAssociationListViewModelDefinition holds.
internal val ViewModelFactory21: InstanceDefinition = companyAssociationListViewModelDefinition
