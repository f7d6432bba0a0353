package app.gate.command

import app.protocol.Group7Frame
import app.protocol.Group4Frame
import protocol.MessageHolder

class GateOpenCommand(
    val commandArg: Byte,
    protocolType: Int
) : MessageHolder {

    val encodingMode = protocolType

    /**
     * Built fresh on each read: opcode 0x6b then commandArg; mode 7 goes through Group7Frame.wrap, all
     * others through Group4Frame.wrap.
     */
    override fun getMessage(): ByteArray {
        val payload = byteArrayOf(0x6b.toByte(), commandArg)
        return if (encodingMode == 7) Group7Frame.wrap(payload) else Group4Frame.wrap(payload)
    }
}
