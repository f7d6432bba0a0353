package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import kotlinx.coroutines.runBlocking

class UpdateSoltaVoUseCaseProxy(val useCase: UpdateSoltaVoUseCase) {
    // Runs the suspending use case on the calling thread and returns its result.
    @Throws(InterruptedException::class)
    fun performAction(alarmSystemModel: AlarmSystemModel): FResult<AlarmSystemModel> =
        runBlocking {
            // runBlocking holds the calling thread until the update finishes; interrupting that
            // thread raises the declared InterruptedException.
            useCase.performAction(alarmSystemModel)
        }
}
