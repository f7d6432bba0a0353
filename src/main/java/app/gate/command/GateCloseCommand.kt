package app.gate.command

import androidx.compose.ui.platform.k1_2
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
        return if (encodingMode == 7) k1_2.a(payload) else l_2.d(payload)
    }
}
