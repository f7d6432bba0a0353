/*
 * Builds a class-2 connect message with the client name first, wrapped with Group4Frame. The
 * password takes 1..3 and a 16-byte name 5..20, then the version, 0, 1 and 'T' take 21..24. The
 * device id starts at 25, the user hash fills 34..57 and the topic starts at 58.
 */
package br.virtus.jfl.amiot.communication.authentication.connectmessage

import app.protocol.Group4Frame

class PasswordPaddedConnectMessage(
        private val deviceId: String,
        private val userTopic: String,
        private val clientName: String,
        private val version: Byte
): ConnectPayload {
    override fun encode(password: String, userHash: String): ByteArray {
        // A 5-digit password gets a trailing F so it still splits into three hex bytes, so "12345"
        // becomes 0x12 0x34 0x5F.
        val passwordPadded = if (password.length == 5) password + "F" else password
        val connectMessage = ByteArray(58 + userTopic.length)
        var offset = 0
        connectMessage[offset++] = 0x43 // Mensagem tipo Connect
        connectMessage[offset++] = passwordPadded.substring(0, 2).toInt(16).toByte()
        connectMessage[offset++] = passwordPadded.substring(2, 4).toInt(16).toByte()
        if (passwordPadded.length == 4) {
            connectMessage[offset++] = 0xFF.toByte()
        } else {
            connectMessage[offset++] = passwordPadded.substring(4, 6).toInt(16).toByte()
        }
        connectMessage[offset++] = 2  // Classe 2

        var i = 0
        // Names are padded with 0xFF or cut to exactly 16 bytes so the fields after them keep
        // their offsets.
        while (i < 16) {
            if (i < clientName.length) {
                connectMessage[offset++] = clientName[i].toByte()
            } else {
                connectMessage[offset++] = 0xFF.toByte()
            }
            i += 1
        }

        connectMessage[offset++] = version
        connectMessage[offset++] = 0
        connectMessage[offset++] = 1
        connectMessage[offset++] = 0x54 //T (ISO)

        for (i in deviceId.indices) {
            connectMessage[offset++] = deviceId[i].toByte()
        }
        // Os campos seguintes ficam em posicoes fixas
        offset = 34
        for (i in 0 until minOf(userHash.length, 24)) {
            connectMessage[offset++] = userHash[i].toByte()
        }
        offset = 58
        for (c in userTopic) {
            connectMessage[offset++] = c.code.toByte()
        }
        return Group4Frame.wrap(connectMessage)
    }
}
