/*
 * Lists the five movement states a gate can report, and turns a raw state byte into one of them.
 */
package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.exception.InvalidStateException

enum class GateState {
    OPENING,
    CLOSING,
    OPEN,
    CLOSED,
    STOPPED;

    companion object {
        @JvmStatic
        @Throws(InvalidStateException::class)
        fun getGateStateFromByte(stateByte: Byte): GateState {
            val state: GateState
            if (stateByte == 0.toByte()) {
                state = CLOSED
            } else if (stateByte == 1.toByte()) {
                state = OPEN
            } else if (stateByte == 2.toByte()) {
                state = OPENING
            } else if (stateByte == 3.toByte()) {
                state = CLOSING
            } else if (stateByte == 4.toByte()) {
                state = STOPPED
            } else {
                throw InvalidStateException()
            }

            return state
        }
    }
}
