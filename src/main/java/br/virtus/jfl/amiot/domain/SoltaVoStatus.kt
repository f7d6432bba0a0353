package br.virtus.jfl.amiot.domain

/**
 * Operating state of a station, read from the status byte of its status frame. The description is
 * the text of the station card's status line.
 */
enum class SoltaVoStatus(val code: Int, val description: String) {
    NORMAL(0, "Normal"),
    BOOTING(1, "Inicializando"),
    RESTARTING(2, "Reiniciando");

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
