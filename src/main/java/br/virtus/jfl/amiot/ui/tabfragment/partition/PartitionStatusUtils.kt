/*
 * Reports whether a PartitionStatus counts as armed. Only the ten statuses listed return true, and
 * every other status returns false. @JvmStatic lets Java call it directly, without the INSTANCE
 * field.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

import br.virtus.jfl.amiot.domain.PartitionStatus
import br.virtus.jfl.amiot.domain.PartitionStatus.*

object PartitionStatusUtils {

    @JvmStatic
    fun isArmed(status: PartitionStatus) = when (status) {
        ARMED_BUZZER_PLAYING, ARMED_BUZZER_STOPPED,
        ARMED_STAY_BUZZER_PLAYING, ARMED_STAY_BUZZER_STOPPED,
        ARM_NOT_MONIT_BUZZER_PLAYING, ARM_NOT_MONIT_BUZZER_STOPPED,
        ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_OK,
        ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_BROKE,
        ECR_ARMED_BUZZER_STOPPED, ECR_ARMED_BUZZER_PLAYING -> true
        else -> false
    }

}
