/*
 * Builds a short command id for a gate action on the alarm station held in soltaVo. The caller
 * sets soltaVo first. buildCommandId then reads the station group and wraps it in the frame type
 * chosen by the command. It hex-encodes the frame's message and keeps the first twelve digits plus
 * a dash.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.exception.InvalidStateException
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.GateCommandType
import app.gate.ExtendedHexPayloadFrame
import app.gate.HexPayloadFrame
import app.gate.HexPayloadFrameB
import app.gate.HexPayloadFrameC

class GateCommandViewModel : ViewModel() {
    /**
     * Must be set before stationCode or buildCommandId is read, since a null value makes both
     * throw.
     */
    var soltaVo: SoltaVo? = null

    /**
     * Re-evaluated on every read; throws InvalidStateException while soltaVo is null.
     */
    val stationCode: Int
        get() = soltaVo?.let { SoltaVoHelper.getStationGroup(it) }
            ?: throw InvalidStateException()

    fun buildCommandId(gateCommandType: GateCommandType): String {

        // Read once into a local so the lookup runs once; with no soltaVo the call throws before
        // any frame is built.
        val stationCode = this.stationCode

        // The message must encode to at least twelve hex digits, or the subSequence below throws.
        val payload = when (gateCommandType) {
            GateCommandType.OPEN -> HexPayloadFrameB("", stationCode)
            GateCommandType.OPEN_WITH_PERCENTAGE -> ExtendedHexPayloadFrame("", stationCode)
            GateCommandType.STOP -> HexPayloadFrameC("", stationCode)
            GateCommandType.CLOSE -> HexPayloadFrame("", stationCode)
            else -> {
                throw IllegalArgumentException("Tipo de comando de porta desconhecido: $gateCommandType")
            }
        }

        // First 12 hex digits of the encoded message followed by a dash
        return StringBuilder()
            .append(Utils.toHexString(payload.getMessage()).subSequence(0, 12))
            .append('-')
            .toString()
    }
}
