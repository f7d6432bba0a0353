/*
 * Builds the message for one address: a seven-byte body of '[', 0x06, 'm', three payload bytes and
 * a closing 0xFF, wrapped by GroupFrame.wrap.
 */
package app.gate

import app.protocol.GroupFrame
import protocol.MessageHolder

class ExtendedHexPayloadFrame(
    val hexPayload: String,
    val address: Int
) : MessageHolder {
    override fun getMessage(): ByteArray {
        return GroupFrame.wrap(address, ByteArray(7).apply {
            this[0] = '['.code.toByte()
            this[1] = 0x06
            this[2] = 'm'.code.toByte()
            // A blank payload is sent as 0xFF bytes; otherwise two or three hex-encoded bytes
            if (hexPayload.isBlank()) {
                for (i in 3..5) {
                    this[i] = 0xFF.toByte()
                }
            } else {
                // Hex pairs are read by position. "0A1B2C" gives 0x0A 0x1B 0x2C, and "0A1B" gives
                // 0x0A 0x1B 0xFF. Characters after the sixth are ignored, while lengths 1 to 3 or
                // 5, or non-hex digits, throw.
                this[3] = hexPayload.substring(0, 2).toInt(16).toByte()
                this[4] = hexPayload.substring(2, 4).toInt(16).toByte()
                this[5] = if (hexPayload.length == 4) 0xFF.toByte() else hexPayload.substring(4, 6)
                    .toInt(16).toByte()
            }
            this[6] = 0xFF.toByte()
        })
    }
}
