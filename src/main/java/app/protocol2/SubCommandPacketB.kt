package app.protocol2

import app.protocol.Group4Frame
import br.virtus.amiot.utils.ByteUtils

class SubCommandPacketB(
    val subCommand: Byte,
    val channel: Int
) : PacketEncoder {

    override fun encode(): ByteArray {
        val buffer = ByteArray(4)

        buffer[0] = 0x44
        // The channel takes two bytes, high byte first.
        buffer[1] = ByteUtils.highByte(channel)
        buffer[2] = ByteUtils.lowByte(channel)
        buffer[3] = subCommand

        // This returns what Group4Frame.wrap makes from the four bytes, not the buffer itself.
        return Group4Frame.wrap(buffer)
    }
}
