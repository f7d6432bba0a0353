/*
 * Builds the request frame that carries one partition's id for a numeric frame type. Type 1 is a
 * fixed 9-byte frame. Types 2, 3, 4, 5 and 7 wrap a two-byte payload of 0x4F and the id in the
 * matching group frame. Any other type throws InvalidProtocolException.
 */
package app.protocol.partition

import protocol.PanelCommand
import app.protocol.Group3Frame
import app.protocol.Group2Frame
import app.protocol.Group5Frame
import app.protocol.Group7Frame
import app.protocol.Group4Frame
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.exception.InvalidProtocolException
import br.virtus.amiot.utils.FrameCodec

object PartitionFrameBuilder {

    @JvmStatic
    @Throws(InvalidProtocolException::class)
    fun buildFrame(partition: Partition, type: Int): ByteArray {
        val id = FrameCodec.getPartitionId(partition)

        return when (type) {
            1 -> ByteArray(9).apply {
                this[0] = 0xB3.toByte()
                this[1] = 0x46.toByte()
                this[2] = 0x02.toByte()
                this[3] = id
                // Bytes 4 to 6 stay zero. The checksum is computed over the array while byte 8 is
                // still zero, then stored in byte 8.
                this[7] = Group3Frame.nextSequence()
                this[8] = PanelCommand.checksum(this)
            }

            else -> {
                val bits = byteArrayOf(0x4F.toByte(), id)
                when (type) {
                    2 -> Group2Frame.wrap(bits)
                    3 -> Group3Frame.wrap(bits)
                    4 -> Group4Frame.wrap(bits)
                    5 -> Group5Frame.wrap(bits)
                    7 -> Group7Frame.wrap(bits)
                    else -> throw InvalidProtocolException()
                }
            }
        }
    }
}
