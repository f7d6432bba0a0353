/*
 * Contract for turning a raw response byte array into a user-facing error message.
 */
package br.virtus.jfl.amiot.communication.authentication.errorhandler

interface ErrorProcessor {

    fun getErrorMessage(response: ByteArray): String

}
