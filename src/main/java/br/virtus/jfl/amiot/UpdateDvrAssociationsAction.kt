/*
 * Syncs the session alarm station's camera associations on the IO dispatcher. A non-empty map goes
 * to the update use case; an empty or null one goes to removal.
 */
package br.virtus.jfl.amiot

import android.util.Log
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import programming.SoltaVoSession
import org.apache.commons.collections.MapUtils
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun MainActivityViewModel.updateDvrAssociationsAction() {

    val soltaVoSession = SoltaVoSession.getInstance()

    // Get SoltaVo
    val soltaVo = soltaVoSession.soltaVo ?: return

    withContext(Dispatchers.IO) {
        try {
            // Parse the DynamoDB alarm station into an AlarmSystemModel
            val soltaVoModel = AlarmSystemModel.parseSoltaVoDynamoModel(soltaVo)!!

            // If not empty -> update the camera associations
            if (MapUtils.isNotEmpty(soltaVoModel.entityCameraAssociations)) {
                updateAssociationsUseCase.performAction(soltaVoModel)
            } else {
                // -> Otherwise remove current association
                removeAssociationsUseCase.performAction(soltaVoModel)
            }
        } catch (e: Exception) {
            Log.e("MainActivityViewModel", "Update dvr associations failed: ", e)
        }
    }
}
