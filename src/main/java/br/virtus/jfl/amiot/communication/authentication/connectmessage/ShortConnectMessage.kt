/*
 * Builds a 40-byte class-1 connect message wrapped with Group2Frame. The password takes 1..3, the
 * device id starts at 5 and the user hash fills 14..37. A clean-session flag sits at 38 and the
 * version at 39.
 */
package br.virtus.jfl.amiot.communication.authentication.connectmessage

import app.protocol.Group2Frame

class ShortConnectMessage(
        private val deviceId: String,
        private val cleanSession: Boolean,
        private val version: Byte
): ConnectPayload {
    override fun encode(password: String, userHash: String): ByteArray {
        val connectMessage = ByteArray(40)
        var offset = 0
        connectMessage[offset++] = 0x43 // Messagem tipo Connect
        connectMessage[offset++] = password.substring(0, 2).toInt(16).toByte()
        connectMessage[offset++] = password.substring(2, 4).toInt(16).toByte()
        if (password.length == 4) {
            connectMessage[offset++] = 0xFF.toByte()
        } else {
            connectMessage[offset++] = password.substring(4, 6).toInt(16).toByte()
        }
        connectMessage[offset++] = 1 //Classe = 1
        //deviceId(9 bytes)
        for (i in deviceId.indices) {
            connectMessage[offset++] = deviceId[i].toByte()
        }
        //Usuario (24 bytes)
        offset = 14
        // Every hash char is written uncapped; the factory's userHash() yields at most 24, which
        // fill 14..37.
        for (c in userHash) {
            connectMessage[offset++] = c.code.toByte()
        }
        offset = 38
        // The factory passes true for this message, so 'T' is sent.
        if (cleanSession) {
            connectMessage[offset++] = 0x54 //T (ISO CLEAN)
        } else {
            connectMessage[offset++] = 0x46 //F (ISO DIRTY)
        }
        connectMessage[offset] = version
        return Group2Frame.wrap(connectMessage)
    }
}
