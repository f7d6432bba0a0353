/*
 * Builds the header-style layout one byte earlier, since only two password bytes are sent, and
 * wraps it with Group7Frame. The device id starts at 4, the hash fills 13..36, 'T' and the version
 * sit at 37..38, the name fills 39..54 and the topic starts at 55.
 */
package br.virtus.jfl.amiot.communication.authentication.connectmessage

import app.protocol.Group7Frame

class LongConnectMessage(
        private val deviceId: String,
        private val userTopic: String,
        private val clientName: String,
        private val version: Byte
): ConnectPayload {
    override fun encode(password: String, userHash: String): ByteArray {
        val connectMessage = ByteArray(55 + userTopic.length)
        var offset = 0
        connectMessage[offset++] = 0x43 // Messagem tipo Connect
        // Only the first 4 password digits are read, so "123456" sends just 0x12 0x34.
        connectMessage[offset++] = password.substring(0, 2).toInt(16).toByte()
        connectMessage[offset++] = password.substring(2, 4).toInt(16).toByte()
        connectMessage[offset++] = 1 // Classe = 1
        for (i in deviceId.indices) {
            connectMessage[offset++] = deviceId[i].toByte()
        }

        // Os campos seguintes ficam em posicoes fixas
        offset = 13
        for (i in 0 until minOf(userHash.length, 24)) {
            connectMessage[offset++] = userHash[i].toByte()
        }
        offset = 37
        connectMessage[offset++] = 0x54 //T (ISO)
        connectMessage[offset++] = version
        for (i in 0 until minOf(clientName.length, 16)) {
            connectMessage[offset++] = clientName[i].toByte()
        }
        offset = 55
        for (c in userTopic) {
            connectMessage[offset++] = c.code.toByte()
        }
        return Group7Frame.wrap(connectMessage)
    }
}
