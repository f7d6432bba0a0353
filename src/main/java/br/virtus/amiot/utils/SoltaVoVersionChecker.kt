/*
 * Decides whether a station's firmware is supported for its model. Some models need a minimum
 * version, checked through SoltaVoHelper; three models always pass, and all other models fail.
 */
package br.virtus.amiot.utils

import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel

object SoltaVoVersionChecker {

    fun isVersionSupported(station: SoltaVo): Boolean {

        // A missing version rejects the station, even for models that otherwise always pass.
        val stationVersion = station.version ?: return false

        return when (station.model) {

            SoltaVoModel.IOT_SMART_CLOUD_32 ->
                SoltaVoHelper.isVersionAtLeast(stationVersion, "4.5")

            SoltaVoModel.ACTIVE_FULL_32,
            SoltaVoModel.ACTIVE_20_2022,
            SoltaVoModel.ACTIVE_32_DUO,
            SoltaVoModel.ACTIVE_100_BUS,
            SoltaVoModel.ACTIVE_20_BUS ->
                SoltaVoHelper.isVersionAtLeast(stationVersion, "6.8")

            SoltaVoModel.ECR_10W_CLOUD,
            SoltaVoModel.ACTIVE_8W,
            SoltaVoModel.IOT_SMART_CLOUD_20 -> true

            else -> false
        }
    }

}
