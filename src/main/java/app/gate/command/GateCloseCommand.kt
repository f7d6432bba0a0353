package app.gate.command

import app.protocol.Group7Frame
import androidx.compose.ui.text.l_2
import protocol.MessageHolder

class GateCloseCommand(
    val commandArg: Byte,
    protocolType: Int
) : MessageHolder {

    val encodingMode = protocolType

    /**
     * Opcode 0x6c then commandArg; any mode other than 7 falls through to l_2.d.
     */
    override fun getMessage(): ByteArray {
        val payload = byteArrayOf(0x6c.toByte(), commandArg)
        return if (encodingMode == 7) Group7Frame.wrap(payload) else l_2.d(payload)
    }
}
