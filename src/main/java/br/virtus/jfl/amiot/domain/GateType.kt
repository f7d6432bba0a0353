/*
 * Lists four gate types and turns a raw type byte into one of them.
 */
package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.exception.InvalidStateException

enum class GateType {
    RETRACTABLE,
    SLIDING,
    DOUBLE_SWING,
    SINGLE_SWING;

    companion object {
        @Throws(InvalidStateException::class)
        fun gateTypeFromByte(gateTypeByte: Byte): GateType {
            val result: GateType
            if (gateTypeByte == 1.toByte()) {
                result = RETRACTABLE
            } else if (gateTypeByte == 2.toByte()) {
                result = SLIDING
            } else if (gateTypeByte == 3.toByte()) {
                result = DOUBLE_SWING
            } else {
                if (gateTypeByte != 4.toByte()) {
                    throw InvalidStateException()
                }

                result = SINGLE_SWING
            }

            return result
        }
    }
}
