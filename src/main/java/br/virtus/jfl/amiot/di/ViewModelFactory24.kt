package br.virtus.jfl.amiot.di

// Definition number 24 of ViewModelModuleLambda: the one createCompanyAssociationFragmentViewModelDefinition holds.
internal val ViewModelFactory24: InstanceDefinition = createCompanyAssociationFragmentViewModelDefinition
