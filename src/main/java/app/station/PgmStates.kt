package app.station

import br.virtus.jfl.amiot.domain.Pgm

/**
 * PGM status step used by the status parsers and screens.
 */
object PgmStates {
    /**
     * Sets the PGM's active state and returns its permission flag at index; name tells which
     * list entry was null.
     */
    @JvmStatic
    fun setActiveAndGetPermission(active: Boolean?, pgm: Pgm?, flags: List<Boolean?>, index: Int, name: String): Any {
        pgm!!.isActive = active!!
        return flags[index] ?: throw NullPointerException("$name must not be null")
    }
}
