/*
 * Wraps three module declarations into the Koin modules for view models, repositories and use
 * cases.
 */
package br.virtus.jfl.amiot.di

import org.koin.core.module.Module
import org.koin.dsl.module

val viewModelModule: Module = module(moduleDeclaration = ViewModelModuleDefinition.instance)

val repositoryModule: Module = module(moduleDeclaration = RepositoryModuleDefinition.instance)

val useCaseModule: Module = module(moduleDeclaration = UseCaseModuleDefinition.instance)
