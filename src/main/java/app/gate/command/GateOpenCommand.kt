package app.gate.command

import androidx.compose.ui.platform.k1_2
import androidx.compose.ui.text.l_2
import protocol.MessageHolder

class GateOpenCommand(
    val commandArg: Byte,
    protocolType: Int
) : MessageHolder {

    val encodingMode = protocolType

    /**
     * Built fresh on each read: opcode 0x6b then commandArg; mode 7 goes through k1_2.a, all
     * others through l_2.d.
     */
    override fun getMessage(): ByteArray {
        val payload = byteArrayOf(0x6b.toByte(), commandArg)
        return if (encodingMode == 7) k1_2.a(payload) else l_2.d(payload)
    }
}
