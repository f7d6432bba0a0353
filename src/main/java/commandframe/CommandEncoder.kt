package commandframe

import protocol.PanelCommand
import app.protocol.Group2Frame
import app.protocol.Group5Frame
import app.protocol.Group7Frame
import app.protocol.Group6Frame
import app.protocol.Group4Frame

import br.virtus.jfl.amiot.exception.InvalidProtocolException

// Builds the command frame for the given protocol type
@Throws(InvalidProtocolException::class)
fun encode(type: Int): ByteArray {
// Accepted types are 1, 2, 4, 5, 6, 7 and 8; any other type throws InvalidProtocolException.
return when (type) {
1 -> {
ByteArray(3).apply {
this[0] = 0xB3.toByte()
this[1] = 0x6E.toByte()
// PanelCommand.checksum receives the array after bytes 0 and 1 are set, so this must stay the last write.
this[2] = PanelCommand.checksum(this)
}
}
7, 8 -> {
// The other types pass the same two-byte payload to their own encoder.
Group7Frame.wrap(byteArrayOf(0x6E.toByte(), 0x02.toByte()))
}

6 -> {
Group6Frame.wrap(byteArrayOf(0x6E.toByte(), 0x02.toByte()))
}

4 -> {
Group4Frame.wrap(byteArrayOf(0x6E.toByte(), 0x02.toByte()))
}

2 -> {
Group2Frame.wrap(byteArrayOf(0x6E.toByte(), 0x02.toByte()))
}

5 -> {
Group5Frame.wrap(byteArrayOf(0x6E.toByte(), 0x02.toByte()))
}

else -> {
throw InvalidProtocolException()
}
}

}
