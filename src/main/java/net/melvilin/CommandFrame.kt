/*
 * Builds a seven-byte command frame and wraps it for a channel via GroupFrame.
 */
package net.melvilin

import app.protocol.GroupFrame
import protocol.MessageHolder

class CommandFrame (
    val trailer: Byte,
    val enabled: Boolean,
    val payload: String,
    val channel: Int
) : MessageHolder {

    override fun getMessage(): ByteArray {
        val message = ByteArray(7)
        message[0] = '['.toByte()
        // Byte 1 holds the frame length, matching the array size.
        message[1] = 7

        message[2] = if (enabled) enable.toByte() else disabled.toByte()

        // Payload is hex text. Blank fills bytes 3 to 5 with 0xFF, "A1B2" gives 0xA1, 0xB2, 0xFF,
        // and six digits fill all three bytes; digits past six are ignored.
        if (payload.isBlank()) {
            for (i in 3..5) message[i] = 0xFF.toByte()
        } else {
            message[3] = payload.substring(0, 2).toInt(16).toByte()
            message[4] = payload.substring(2, 4).toInt(16).toByte()
            if (payload.length == 4)
                message[5] = 0xFF.toByte()
            else
                message[5] = payload.substring(4, 6).toInt(16).toByte()
        }

        message[6] = trailer
        return GroupFrame.wrap(channel, message)
    }

    companion object {
        private val enable = 0xCF.toByte()
        private val disabled = 0xC3.toByte()
    }
}
