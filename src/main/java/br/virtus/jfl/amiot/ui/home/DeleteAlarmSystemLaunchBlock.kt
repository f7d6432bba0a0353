/*
 * Runs the delete flow: it sets ShowDialogEffect, runs DeleteAlarmSystemPerformBlock on the IO
 * dispatcher, then sets the returned effect; direct value assignment needs the caller on the main
 * thread.
 */
package br.virtus.jfl.amiot.ui.home

import br.virtus.jfl.amiot.domain.SoltaVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteAlarmSystemLaunchBlock(
    private val viewModel: DeleteCardViewModel,
    private val soltaVo: SoltaVo
) {
    suspend operator fun invoke() {
        viewModel.mutableState.value = ShowDialogEffect

        val effect = withContext(Dispatchers.IO) {
            DeleteAlarmSystemPerformBlock(viewModel, soltaVo).invoke()
        }

        viewModel.mutableState.value = effect
    }
}
