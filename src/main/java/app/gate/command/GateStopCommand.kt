package app.gate.command

import app.protocol.Group7Frame
import app.protocol.Group4Frame
import protocol.MessageHolder

class GateStopCommand(
    val commandArg: Byte,
    protocolType: Int
) : MessageHolder {

    val encodingMode = protocolType

    /**
     * Same two-byte shape as the open command but with opcode 0x6a; mode 7 alone selects Group7Frame.wrap.
     */
    override fun getMessage(): ByteArray {
        val payload = byteArrayOf(0x6a.toByte(), commandArg)
        return if (encodingMode == 7) Group7Frame.wrap(payload) else Group4Frame.wrap(payload)
    }
}
