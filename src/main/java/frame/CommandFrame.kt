/*
 * Builds the byte frame for a partition command. Command 1 gets a fixed nine-byte frame; commands
 * 5, 2 and 7 wrap the payload 0x54 plus the partition number in a group frame; any other value
 * throws InvalidProtocolException.
 */
package frame

import protocol.PanelCommand
import app.protocol.Group3Frame
import app.protocol.Group2Frame
import app.protocol.Group5Frame
import app.protocol.Group7Frame

import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.exception.InvalidProtocolException
import br.virtus.amiot.utils.FrameCodec

/**
 * CommandFrame to build the command frames sent to an soltaVo for a partition
 */
object CommandFrame {
    @JvmStatic
    @Throws(InvalidProtocolException::class)
    fun buildFrame(partition: Partition, command: Int): ByteArray {
        val b = FrameCodec.getPartitionNumber(partition)
        return when (command) {
            1 -> {
                val frame = ByteArray(9)
                frame[0] = 0xb3.toByte()
                frame[1] = 0x46.toByte()
                frame[2] = 0x07.toByte()
                // Partition
                frame[3] = b
                // Bytes 4..6 stay zero. Each call draws the next sequence number.
                frame[7] = Group3Frame.nextSequence()
                // The checksum is computed while byte 8 is still zero.
                frame[8] = PanelCommand.checksum(frame);
                frame
            }
            5 -> Group5Frame.wrap(byteArrayOf(0x54, b))
            2 -> Group2Frame.wrap(byteArrayOf(0x54, b))
            7 -> Group7Frame.wrap(byteArrayOf(0x54, b))
            else -> throw InvalidProtocolException()
        }
    }
}
