/*
 * Decodes a status response frame into the station model and records the problems it reports.
 * updateStatus reads PGM state bits from byte 5 and enable bits from byte 6. It reads gate type,
 * state and opening from bytes 4, 7 and 8, and, for supported versions, OTA status and version
 * from bytes 10 to 13. checkProblems turns bits of byte 9 into problems. Both methods read fixed
 * offsets, so a shorter frame throws an index error.
 */
package app.alarm.station

import app.alarm.base.StatusHandlerBase
import app.station.PgmStates
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.GateState
import br.virtus.jfl.amiot.domain.GateType
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.toOtaStatusByte
import br.virtus.jfl.amiot.exception.InvalidStateException
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.FrameCodec
import java.sql.SQLException

class StatusResponseHandler(
    station: SoltaVo?
) : StatusHandlerBase(
    station = station
) {

    val soltaVo: SoltaVo? = station

    override val requestCode: Byte
        get() = 0x2

    override val responseCode: Byte
        get() = 0x3

    val gateTypeIndex: Int = 4
    /**
     * These bytes are passed to bitsOfBytes; each PGM call below passes its own index, 0 to 4,
     * into these enable bits.
     */
    val pgmEnabledIndexes: IntArray = intArrayOf(6)
    val gateStateIndex: Int = 7
    val openPercentIndex: Int = 8
    val problemsIndex: Int = 9

    @Throws(SQLException::class, InvalidStateException::class)
    override fun updateStatus(response: ByteArray) {
        val pgmsStates = FrameCodec.bitsOfBytes(response, intArrayOf(5))
        val pgmsEnabled = FrameCodec.bitsOfBytes(response, pgmEnabledIndexes)
        // This throws NullPointerException if the handler was built with a null station, and the
        // same holds below for a missing PGM, gate or ota.
        soltaVo!!.apply {
            val pgm1 = getPgmByCode(Entities.PGM_1)
            // The result is cast with as Boolean, so any other type throws ClassCastException.
            pgm1!!.isEnabled = PgmStates.setActiveAndGetPermission(pgmsStates[0], pgm1, pgmsEnabled, 0, "pgmEnabled[0]") as Boolean
            val pgm2 = getPgmByCode(Entities.PGM_2)
            pgm2!!.isEnabled = PgmStates.setActiveAndGetPermission(pgmsStates[1], pgm2, pgmsEnabled, 1, "pgmEnabled[1]") as Boolean
            val pgm3 = getPgmByCode(Entities.PGM_3)
            pgm3!!.isEnabled = PgmStates.setActiveAndGetPermission(pgmsStates[2], pgm3, pgmsEnabled, 2, "pgmEnabled[2]") as Boolean
            val pgm4 = getPgmByCode(Entities.PGM_4)
            pgm4!!.isEnabled = PgmStates.setActiveAndGetPermission(pgmsStates[3], pgm4, pgmsEnabled, 3, "pgmEnabled[3]") as Boolean
            val pgmAux = getPgmByCode(Entities.PGM_AUX)
            pgmAux!!.isEnabled = PgmStates.setActiveAndGetPermission(pgmsStates[4], pgmAux, pgmsEnabled, 4, "pgmEnabled[4]") as Boolean
            gate!!.apply {
                state = GateState.getGateStateFromByte(response[gateStateIndex])
                // toInt keeps the byte's sign, so a raw 0xC8 gives -56 rather than 200, and values
                // span -128 to 127.
                openPercent = response[openPercentIndex].toInt()
                type = GateType.gateTypeFromByte(response[gateTypeIndex])
            }
            // Only this branch reads bytes 10 to 13, so frames for unsupported versions need only
            // reach byte 9.
            if (SoltaVoHelper.isVersionSupported(this)) {
                val verIndexes = intArrayOf(11, 12, 13)
                val verFields = byteArrayOf(
                    response[verIndexes[0]],
                    response[verIndexes[1]],
                    response[verIndexes[2]]
                )
                ota!!.apply {
                    version = SoltaVoHelper.getVersionString2(verFields)
                    status = response[10].toOtaStatusByte()
                }
            }
        }
    }

    @Throws(SQLException::class)
    override fun checkProblems(response: ByteArray) {
        // Only bits 0 to 4 are checked; comparing with true adds a problem just for set bits, and
        // the rest of the byte is ignored.
        val problems = FrameCodec.toBitList(response[problemsIndex])
        if (true == problems[0]) addProblem(Problems.CLOSING_END_OF_COURSE_FAILURE)
        if (true == problems[1]) addProblem(Problems.OPENING_END_OF_COURSE_FAILURE)
        if (true == problems[2]) addProblem(Problems.END_OF_COURSE_PROBLEM)
        if (true == problems[3]) addProblem(Problems.OVERCURRENT)
        if (true == problems[4]) addProblem(Problems.ENCODER_PROBLEM)
    }
}
