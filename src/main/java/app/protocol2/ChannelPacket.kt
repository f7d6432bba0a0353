/*
 * Encodes a channel number into a fixed eight-byte frame that ends in a checksum byte.
 */
package app.protocol2

import protocol.PanelCommand

class ChannelPacket(
    val channel: Int
) : PacketEncoder {
    override fun encode(): ByteArray {
        val buffer = ByteArray(8)

        buffer[0] = 0xB3.toByte()
        buffer[1] = 0x88.toByte()
        // toByte keeps only the low eight bits, so channel 300 becomes 44.
        buffer[2] = channel.toByte()
        buffer[3] = 0x00
        buffer[4] = 0x00
        buffer[5] = 0x00
        buffer[6] = 0x00
        buffer[7] = PanelCommand.checksum(buffer)

        return buffer
    }
}
