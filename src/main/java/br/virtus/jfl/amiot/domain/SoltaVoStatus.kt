package br.virtus.jfl.amiot.domain

/**
 * Operating state of a station, read from the status byte of its status frame.
 */
enum class SoltaVoStatus(val code: Int) {
    NORMAL(0),
    BOOTING(1),
    RESTARTING(2);

    companion object {
        /**
         * Reads the state from the low [bits] bits of [value]; a code no state has gives null.
         */
        @JvmStatic
        fun fromByte(value: Byte, bits: Int): SoltaVoStatus? {
            val mask = if (bits >= 8) 0xFF else (1 shl bits) - 1
            val code = value.toInt() and mask
            return entries.firstOrNull { it.code == code }
        }
    }
}
