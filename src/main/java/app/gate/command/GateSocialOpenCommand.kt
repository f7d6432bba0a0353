package app.gate.command

import androidx.compose.ui.platform.k1_2
import protocol.MessageHolder

class GateSocialOpenCommand(val commandArg: Byte) : MessageHolder {

    /**
     * No protocol type is taken, so opcode 0x84 always goes through k1_2.a.
     */
    override fun getMessage(): ByteArray = k1_2.a(byteArrayOf(0x84.toByte(), commandArg))
}
