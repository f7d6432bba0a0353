package app.gate.command

import androidx.compose.ui.platform.k1_2
import androidx.compose.ui.text.l_2
import protocol.MessageHolder

class GateStopCommand(
    val commandArg: Byte,
    protocolType: Int
) : MessageHolder {

    val encodingMode = protocolType

    /**
     * Same two-byte shape as the open command but with opcode 0x6a; mode 7 alone selects k1_2.a.
     */
    override fun getMessage(): ByteArray {
        val payload = byteArrayOf(0x6a.toByte(), commandArg)
        return if (encodingMode == 7) k1_2.a(payload) else l_2.d(payload)
    }
}
