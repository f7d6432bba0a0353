package br.virtus.jfl.amiot.di

// Definition number 41 of ViewModelModuleLambda: the one ScheduledTasksSharedViewModelDefinition holds.
internal val ViewModelFactory41: InstanceDefinition = definitionOf(ScheduledTasksSharedViewModelDefinition)
