package frame2

import protocol.PanelCommand
import app.protocol.Group3Frame
import app.protocol.Group2Frame
import app.protocol.Group5Frame
import app.protocol.Group7Frame
import app.protocol.Group4Frame

import br.virtus.jfl.amiot.exception.InvalidProtocolException

// Builds the frame for the given protocol type
@Throws(InvalidProtocolException::class)
fun encode(value: Byte, type: Int): ByteArray {
    // Type 1 builds the frame in place; types 2, 4, 5, 7 and 8 wrap the single value byte and pass
    // it to their own encoder.
    return when (type) {
        1 -> {
            // Nine-byte frame; bytes 3 to 6 keep their zero default.
            ByteArray(9).apply {
                this[0] = 0xB3.toByte()
                this[1] = 0x46.toByte()
                this[2] = 0x08.toByte()
                this[7] = Group3Frame.nextSequence()
                // PanelCommand.checksum receives the array with bytes 0 to 7 already written, so this must stay
                // the last write.
                this[8] = PanelCommand.checksum(this)
            }
        }
        7, 8 -> {
            Group7Frame.wrap(byteArrayOf(value))
        }
        4 -> {
            Group4Frame.wrap(byteArrayOf(value))
        }
        2 -> {
            Group2Frame.wrap(byteArrayOf(value))
        }
        5 -> {
            Group5Frame.wrap(byteArrayOf(value))
        }
        else -> {
            // Any type outside 1, 2, 4, 5, 7 and 8 is rejected.
            throw InvalidProtocolException()
        }
    }
}
