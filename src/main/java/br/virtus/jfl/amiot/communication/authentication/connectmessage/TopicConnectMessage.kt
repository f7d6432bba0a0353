/*
 * Builds the header variant's layout and wraps it with Group5Frame. Password and class come first,
 * the device id starts at 5 and the hash fills 14..37. 'T' and the version sit at 38..39, the name
 * at 40..55 and the topic from 56.
 */
package br.virtus.jfl.amiot.communication.authentication.connectmessage

import app.protocol.Group5Frame

class TopicConnectMessage(
        private val deviceId: String,
        private val userTopic: String,
        private val clientName: String,
        private val version: Byte
): ConnectPayload {
    override fun encode(password: String, userHash: String): ByteArray {
        // Size is 56 fixed bytes plus one per topic char; an empty topic gives 56.
        val connectMessage = ByteArray(56 + userTopic.length)
        var offset = 0
        connectMessage[offset++] = 0x43 // Messagem tipo Connect
        connectMessage[offset++] = password.substring(0, 2).toInt(16).toByte()
        connectMessage[offset++] = password.substring(2, 4).toInt(16).toByte()
        // A 4-digit password yields 0xFF as its third byte, so "1234" gives 0x12 0x34 0xFF.
        if (password.length == 4) {
            connectMessage[offset++] = 0xFF.toByte()
        } else {
            connectMessage[offset++] = password.substring(4, 6).toInt(16).toByte()
        }
        connectMessage[offset++] = 1 // Classe = 1
        for (i in deviceId.indices) {
            connectMessage[offset++] = deviceId[i].toByte()
        }

        // Os campos seguintes ficam em posicoes fixas
        offset = 14
        for (i in 0 until minOf(userHash.length, 24)) {
            connectMessage[offset++] = userHash[i].toByte()
        }
        offset = 38
        connectMessage[offset++] = 0x54 //T (ISO)
        connectMessage[offset++] = version
        // Client names beyond 16 chars are cut so they stop at byte 55, just before the topic.
        for (i in 0 until minOf(clientName.length, 16)) {
            connectMessage[offset++] = clientName[i].toByte()
        }
        offset = 56
        for (c in userTopic) {
            connectMessage[offset++] = c.code.toByte()
        }
        return Group5Frame.wrap(connectMessage)
    }
}
