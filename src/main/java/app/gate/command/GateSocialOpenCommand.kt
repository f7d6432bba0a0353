package app.gate.command

import app.protocol.Group7Frame
import protocol.MessageHolder

class GateSocialOpenCommand(val commandArg: Byte) : MessageHolder {

    /**
     * No protocol type is taken, so opcode 0x84 always goes through Group7Frame.wrap.
     */
    override fun getMessage(): ByteArray = Group7Frame.wrap(byteArrayOf(0x84.toByte(), commandArg))
}
