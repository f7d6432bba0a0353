package app.protocol

import protocol.PanelCommand
import br.virtus.jfl.amiot.domain.ScheduledTask
import br.virtus.jfl.amiot.exception.InvalidProtocolException
import br.virtus.amiot.utils.ErrorMessageParser
import br.virtus.amiot.utils.FrameCodec

object PacketBuilder {

    /**
     * Type 1 yields an 8-byte frame whose last byte comes from PanelCommand.checksum. Types 2, 4, 5 and 7 pass a
     * 6-byte body to their own encoder, and any other type throws InvalidProtocolException.
     */
    fun buildPacket(type: Int, task: ScheduledTask): ByteArray {

        return when (type) {
            1 -> {
                val packet = ByteArray(8)
                packet[0] = 0xB3.toByte()
                packet[1] = 0x71.toByte()
                packet[2] = FrameCodec.getTaskNumber(task)
                packet[3] = task.type.byte

                // Hours and minutes of the time string are read as hexadecimal
                val hh = task.time.substring(0, 2).toInt(16)
                // time needs digits at indices 0-1 and 3-4, e.g. "12:30" gives 0x12 = 18 and 0x30
                // = 48. Shorter strings or non-hex digits throw.
                val mm = task.time.substring(3, 5).toInt(16)
                packet[4] = hh.toByte()
                packet[5] = mm.toByte()

                packet[6] = ErrorMessageParser.encode(task)

                // Computed over all eight bytes while index 7 is still 0.
                packet[7] = PanelCommand.checksum(packet)
                packet
            }

            else -> {
                // Same fields as type 1, shifted down two places, without the 0xB3 header or the
                // trailing byte.
                val packet = ByteArray(6)
                packet[0] = 0x71.toByte()
                packet[1] = FrameCodec.getTaskNumber(task)
                packet[2] = task.type.byte
                packet[3] = task.time.substring(0, 2).toInt(16).toByte()
                packet[4] = task.time.substring(3, 5).toInt(16).toByte()
                packet[5] = ErrorMessageParser.encode(task)

                // The same body is wrapped differently for each supported type
                when (type) {
                    7 -> Group7Frame.wrap(packet)
                    5 -> Group5Frame.wrap(packet)
                    4 -> Group4Frame.wrap(packet)
                    2 -> Group2Frame.wrap(packet)
                    else -> throw InvalidProtocolException()
                }
            }
        }
    }
}
