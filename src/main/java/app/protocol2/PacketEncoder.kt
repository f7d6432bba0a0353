/*
 * Common contract letting each packet class produce its encoded bytes.
 */
package app.protocol2

interface PacketEncoder {
    fun encode(): ByteArray
}
