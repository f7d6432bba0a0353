/*
 * Builds a 14-byte class-2 connect message wrapped with Group4Frame. It holds the type, two
 * password bytes, the class, a 9-byte device id and the version at byte 13.
 */
package br.virtus.jfl.amiot.communication.authentication.connectmessage

import app.protocol.Group4Frame

class PaddedConnectMessage(
        private val deviceId: String,
        private val version: Byte
): ConnectPayload {
    override fun encode(password: String, userHash: String): ByteArray {
        val connectMessage = ByteArray(14)
        var offset = 0
        connectMessage[offset++] = 0x43
        connectMessage[offset++] = password.substring(0, 2).toInt(16).toByte()
        connectMessage[offset++] = password.substring(2, 4).toInt(16).toByte()
        connectMessage[offset++] = 2
        var i = 0
        // Exactly 9 id bytes are written, short ids padded with 0xFF and extras dropped, so the
        // version always lands at 13.
        while (i < 9) {
            if (i < deviceId.length) {
                connectMessage[offset++] = deviceId[i].toByte()
            } else {
                connectMessage[offset++] = 0xFF.toByte()
            }
            i += 1
        }
        connectMessage[offset] = version
        return Group4Frame.wrap(connectMessage)
    }
}
