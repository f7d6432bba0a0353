/*
 * Common contract: each connect message encodes password and user hash into bytes.
 */
package br.virtus.jfl.amiot.communication.authentication.connectmessage

interface ConnectPayload {
    fun encode(password: String, userHash: String): ByteArray
}
