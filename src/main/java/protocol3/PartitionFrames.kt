/*
 * Builds the byte frame for a partition command in one of four protocol groups, picked by the
 * command number. Group 1 is assembled inline as a 9-byte frame. Groups 2, 5 and 7 hand a two-byte
 * payload to their own frame wrapper. Any other number throws InvalidProtocolException.
 */
package protocol3

import protocol.PanelCommand
import app.protocol.Group3Frame
import app.protocol.Group2Frame
import app.protocol.Group5Frame
import app.protocol.Group7Frame

import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.exception.InvalidProtocolException
import br.virtus.amiot.utils.ByteUtils

@Throws(InvalidProtocolException::class)
fun buildFrame(partition: Partition, command: Int): ByteArray {
    val partitionCode = ByteUtils.getPartitionNumber(partition)
    return when (command) {
        1 -> {
            // Bytes 4-6 stay zero; the last byte is computed over the whole frame
            val frame = ByteArray(9)
            frame[0] = 0xB3.toByte()
            frame[1] = 0x46
            frame[2] = 0x06
            frame[3] = partitionCode
            // The sequence byte must be set before the checksum, because the checksum reads the
            // whole frame.
            frame[7] = Group3Frame.nextSequence()
            frame[8] = PanelCommand.checksum(frame)
            frame
        }
        // Groups 2, 5 and 7 send the same payload, 0x53 followed by the partition code; only the
        // wrapper differs.
        2 -> Group2Frame.wrap(byteArrayOf(0x53, partitionCode))
        5 -> Group5Frame.wrap(byteArrayOf(0x53, partitionCode))
        7 -> Group7Frame.wrap(byteArrayOf(0x53, partitionCode))
        else -> throw InvalidProtocolException()
    }
}
