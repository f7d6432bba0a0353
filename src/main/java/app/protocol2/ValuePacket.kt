/*
 * Encodes a channel and an optional value into five bytes, then returns what Group7Frame.wrap
 * builds from them.
 */
package app.protocol2

import app.protocol.Group7Frame
import br.virtus.amiot.utils.ByteUtils

class ValuePacket(
    val value: Int?,
    val channel: Int
) : PacketEncoder {

    override fun encode(): ByteArray {
        val buffer = ByteArray(5)

        buffer[0] = 0x44
        buffer[1] = ByteUtils.highByte(channel)
        buffer[2] = ByteUtils.lowByte(channel)
        // A null value becomes two zero bytes; otherwise bytes 3 and 4 take the first two entries
        // of ByteUtils.toBigEndianBytes.
        val valueBytes = value?.let { ByteUtils.toBigEndianBytes(it) } ?: ByteArray(2)
        buffer[3] = valueBytes[0]
        buffer[4] = valueBytes[1]

        return Group7Frame.wrap(buffer)
    }
}
