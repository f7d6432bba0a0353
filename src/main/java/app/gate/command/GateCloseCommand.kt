package app.gate.command

import app.protocol.Group7Frame
import app.protocol.Group4Frame
import protocol.MessageHolder

class GateCloseCommand(
    val commandArg: Byte,
    protocolType: Int
) : MessageHolder {

    val encodingMode = protocolType

    /**
     * Opcode 0x6c then commandArg; any mode other than 7 falls through to Group4Frame.wrap.
     */
    override fun getMessage(): ByteArray {
        val payload = byteArrayOf(0x6c.toByte(), commandArg)
        return if (encodingMode == 7) Group7Frame.wrap(payload) else Group4Frame.wrap(payload)
    }
}
