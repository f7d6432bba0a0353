/*
 * Builds a 56-byte connect message with fields at fixed offsets, then wraps it with Group5Frame.
 * Type and password take 0..3, the class 4, the device id starts at 5 and the user hash fills
 * 14..37. 'T' and the version sit at 38..39, and up to 16 client-name chars fill 40..55.
 */
package br.virtus.jfl.amiot.communication.authentication.connectmessage

import app.protocol.Group5Frame

class ClientConnectMessage(
        private val deviceId: String,
        private val clientName: String,
        private val version: Byte
): ConnectPayload {
    override fun encode(password: String, userHash: String): ByteArray {
        val connectMessage = ByteArray(56)
        var offset = 0
        connectMessage[offset++] = 0x43 // Mensagem tipo Connect
        connectMessage[offset++] = password.substring(0, 2).toInt(16).toByte()
        connectMessage[offset++] = password.substring(2, 4).toInt(16).toByte()
        if (password.length == 4) {
            connectMessage[offset++] = 0xFF.toByte()
        } else {
            connectMessage[offset++] = password.substring(4, 6).toInt(16).toByte()
        }
        connectMessage[offset++] = 1 // Classe 1
        for (i in deviceId.indices) {
            connectMessage[offset++] = deviceId[i].toByte()
        }
        // Os campos seguintes ficam em posicoes fixas
        offset = 14
        // The hash is capped at 24 chars so it stops before byte 38; a shorter hash leaves the
        // rest zero.
        for (i in 0 until minOf(userHash.length, 24)) {
            connectMessage[offset++] = userHash[i].toByte()
        }

        offset = 38
        connectMessage[offset++] = 0x54 //T (ISO)
        connectMessage[offset++] = version
        var j = 0
        // Names longer than 16 chars are cut so they end at byte 55.
        val clientNameL: Int = minOf(clientName.length, 16)
        while (j < clientNameL) {
            connectMessage[offset++] = clientName[j].toByte()
            j += 1
        }
        return Group5Frame.wrap(connectMessage)
    }
}
