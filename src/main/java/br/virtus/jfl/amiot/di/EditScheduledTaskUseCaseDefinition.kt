package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepository
import br.virtus.jfl.amiot.data.usecase.EditScheduledTaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditScheduledTaskUseCaseDefinition : Function2<Scope, ParametersHolder, EditScheduledTaskUseCase> {

    /**
     * Scheduled-task edits go through SoltaVoCommandControlRepository, which must be bound
     * before this use case is resolved.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = EditScheduledTaskUseCase(
        repository = scope.get<SoltaVoCommandControlRepository>()
    )
}
