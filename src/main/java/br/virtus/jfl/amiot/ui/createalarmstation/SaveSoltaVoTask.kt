/*
 * Saves a SoltaVo first through the view model's create use case, then to the local DAO, and then
 * launches notifyFinishUpdate on the view model's scope. As a Runnable it runs on whatever thread
 * the caller picks, and all steps before the launches run synchronously there.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.util.Log

import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.amiot.utils.ErrorMessageParser

import kotlinx.coroutines.launch

class SaveSoltaVoTask(val soltaVo: SoltaVo, val viewModel: CreateSoltaVoViewModel) : Runnable {

    override fun run() {
        try {
            val soltaVoDynamoDbModel = AlarmSystemModel.parseSoltaVoDynamoModel(soltaVo)

            val response = viewModel.createSoltaVoUseCase.performAction(soltaVoDynamoDbModel)

            if (response is FResult.Failure) {
                // Turning a Failure into an exception lets the one catch below handle remote and
                // local errors alike.
                throw (response as FResult.Failure).exception
            }

            // Reached only after the remote call succeeds, so a failed remote save writes nothing
            // locally.
            DatabaseHelper.getInstance().soltaVoDAO.create(soltaVo)
            Log.i("DynamoDB", "Alarm Station saved")

            viewModel.scope.launch {
                viewModel.notifyFinishUpdate()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // postValue because this may run on a worker thread. Any other error, including a
            // failed local write, goes to addIpSoltaVo.
            if (ErrorMessageParser.isNetworkError(e)) {
                viewModel.mutableState.postValue(Offline)
            } else {
                viewModel.scope.launch {
                    viewModel.addIpSoltaVo(soltaVo.connectionMode!!)
                }
            }
        }
    }

}
