package app.alarm.base

import br.virtus.jfl.amiot.domain.SoltaVo
import protocol.BaseFunctionalityCommand

/**
 * The status layout of a station family that asks with requestCode and answers with responseCode:
 * a reply updates the station and replaces its problems with those the reply lists (the base's
 * processResponse, with no zone or partition bytes).
 */
abstract class StatusHandlerBase(station: SoltaVo?) : BaseFunctionalityCommand(station) {

    abstract val requestCode: Byte

    abstract val responseCode: Byte

    abstract fun updateStatus(response: ByteArray)

    abstract fun checkProblems(response: ByteArray)

    override fun updateStatusFromBytes(response: ByteArray) = updateStatus(response)

    override fun updateAlarmStatuses(response: ByteArray) = checkProblems(response)
}
