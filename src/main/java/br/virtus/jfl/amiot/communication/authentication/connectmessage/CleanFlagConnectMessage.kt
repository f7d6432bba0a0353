/*
 * Builds a raw 52-byte connect message with no frame wrapper. It holds two leading bytes, password
 * bytes at 2..4, class at 5, the device id from 6, the user hash at 24..47, a clean-session flag
 * at 48, the version at 49 and a checksum in the last byte.
 */
package br.virtus.jfl.amiot.communication.authentication.connectmessage

import protocol.PanelCommand

class CleanFlagConnectMessage(
        private val deviceId: String,
        private val cleanSession: Boolean,
        private val version: Byte
): ConnectPayload {
    override fun encode(password: String, userHash: String): ByteArray {
        val connectMessage = ByteArray(52)
        var offset = 0
        connectMessage[offset++] = 0xB3.toByte()
        connectMessage[offset++] = 0x74 // 't'
        // Each pair of hex digits becomes one byte, so "1234" gives 0x12 0x34 0xFF. A password
        // shorter than 4 digits, or of exactly 5, makes substring throw.
        connectMessage[offset++] = password.substring(0, 2).toInt(16).toByte()
        connectMessage[offset++] = password.substring(2, 4).toInt(16).toByte()
        if (password.length == 4) {
            connectMessage[offset++] = 0xFF.toByte()
        } else {
            connectMessage[offset++] = password.substring(4, 6).toInt(16).toByte()
        }
        connectMessage[offset++] = 1
        // id do dispositivo cliente
        for (i in deviceId.indices) {
            connectMessage[offset++] = deviceId[i].toByte()
        }
        //Hash do cliente (24 bytes)
        offset = 24
        for (c in userHash) {
            connectMessage[offset++] = c.code.toByte()
        }
        offset = 48
        if (cleanSession) {
            connectMessage[offset++] = 0x54 //T (ISO CLEAN)
        } else {
            connectMessage[offset++] = 0x46 //F (ISO DIRTY)
        }
        connectMessage[offset++] = version
        offset++ // byte 50 fica em 0
        connectMessage[offset] = PanelCommand.checksum(connectMessage)
        return connectMessage
    }
}
