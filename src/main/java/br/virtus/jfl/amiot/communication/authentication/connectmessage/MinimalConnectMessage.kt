package br.virtus.jfl.amiot.communication.authentication.connectmessage

import app.protocol.Group3Frame

class MinimalConnectMessage(
        private val version: Byte
): ConnectPayload {
    override fun encode(password: String, userHash: String): ByteArray {
        // Only the first 4 password chars are used. userHash is ignored.
        val out = ByteArray(5) // Tamanho total da mensagem de conexao

        out[0] = 0x43 //Tipo de mensagem (CONNECT)
        out[1] = password.substring(0, 2).toInt(16).toByte()
        out[2] = password.substring(2, 4).toInt(16).toByte()
        // Here the class is 2, whereas the longer frames use 1.
        out[3] = 2 //Classe de dispositivo
        out[4] = version//Versao do protocolo
        return Group3Frame.wrap(out)
    }
}
