/*
 * Lets non-suspending code get the FResult of creating a SoltaVo by waiting on the coroutine.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import kotlinx.coroutines.runBlocking

/**
 * Blocking bridge to [CreateSoltaVoUseCase] for callers outside coroutines.
 */
class CreateSoltaVoUseCaseProxy(
    val useCase: CreateSoltaVoUseCase
) {

    /**
     * Declares InterruptedException for Java callers, because runBlocking throws it when the
     * waiting thread is interrupted.
     */
    @Throws(InterruptedException::class)
    fun performAction(alarmSystemModel: AlarmSystemModel): FResult<AlarmSystemModel> {
        return runBlocking { useCase.performAction(alarmSystemModel) }
    }
}
