/*
 * Holds ciphertext together with the initialization vector needed to decrypt it.
 */
package br.virtus.amiot.utils

data class EncryptedData(val ciphertext: ByteArray, val initializationVector: ByteArray)
