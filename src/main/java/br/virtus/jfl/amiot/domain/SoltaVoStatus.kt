package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.R

/**
 * Operating state of a station, read from the status byte of its status frame. The description is
 * the text of the station card's status line, from the app's strings.
 */
enum class SoltaVoStatus(val code: Int, val descriptionCode: Int) {
    NORMAL(0, R.string.status_normal),
    BOOTING(1, R.string.status_starting),
    RESTARTING(2, R.string.status_restarting);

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
