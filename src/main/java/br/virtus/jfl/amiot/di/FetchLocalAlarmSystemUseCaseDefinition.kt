/*
 * Builds FetchLocalAlarmSystemUseCase from two scope lookups, AlarmSystemRepository first and
 * LocalCFTVHikvisionDataSource second, in the constructor's argument order.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.usecase.FetchLocalAlarmSystemUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FetchLocalAlarmSystemUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  /**
   * Both dependencies must be bound in the scope, or resolution throws before the use case exists.
   * Params are not read.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      FetchLocalAlarmSystemUseCase(scope.get<AlarmSystemRepository>(), scope.get<LocalCFTVHikvisionDataSource>())

  companion object {
    val instance = FetchLocalAlarmSystemUseCaseDefinition()
  }
}
