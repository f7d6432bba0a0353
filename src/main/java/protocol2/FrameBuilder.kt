/*
 * Encodes a PGM command for the given frame type. Type 1 yields a fixed 9-byte frame with its own
 * sequence and checksum, and types 2 to 7 wrap a two-byte payload of 80 and the PGM number in the
 * matching group frame. Any other type throws InvalidProtocolException.
 */
package protocol2

import protocol.PanelCommand
import app.protocol.Group3Frame
import app.protocol.Group2Frame
import app.protocol.Group5Frame
import app.protocol.Group7Frame
import app.protocol.Group6Frame
import app.protocol.Group4Frame
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.exception.InvalidProtocolException
import br.virtus.amiot.utils.FrameCodec

object FrameBuilder {
    @JvmStatic
    @Throws(InvalidProtocolException::class)
    fun encodeFrame(pgm: Pgm, frameType: Int): ByteArray {
        val pgmNumber = FrameCodec.getPgmNumber(pgm)
        return if (frameType == 1) {
            // Fixed 9-byte frame; bytes 4..6 stay zero
            val encodedFrame = ByteArray(9)

            encodedFrame[0] = (-77).toByte()
            encodedFrame[1] = 70
            encodedFrame[2] = 3
            encodedFrame[3] = pgmNumber
            // The sequence byte is written before the checksum, so the checksum is computed with
            // it in place; type 1 takes its sequence from Group3Frame.
            encodedFrame[encodedFrame.size - 2] = Group3Frame.nextSequence()
            encodedFrame[encodedFrame.size - 1] = PanelCommand.checksum(encodedFrame)

            encodedFrame
        } else {
            val payloadBytes = byteArrayOf(
                80.toByte(),
                pgmNumber
            )

            when (frameType) {
                2 -> Group2Frame.wrap(payloadBytes)
                3 -> Group3Frame.wrap(payloadBytes)
                4 -> Group4Frame.wrap(payloadBytes)
                5 -> Group5Frame.wrap(payloadBytes)
                6 -> Group6Frame.wrap(payloadBytes)
                7 -> Group7Frame.wrap(payloadBytes)
                else -> throw InvalidProtocolException()
            }
        }
    }
}
