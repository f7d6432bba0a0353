package ObnoRix.Base

import android.util.Log
import br.virtus.jfl.amiot.domain.Pgm

/**
 * PGM status step, string builder and error logging used by the status parsers and screens.
 */
object i_2 {
    /**
     * Sets the PGM's active state and returns its permission flag at index; name tells which
     * list entry was null.
     */
    @JvmStatic
    fun a(active: Boolean?, pgm: Pgm?, flags: List<Boolean?>, index: Int, name: String): Any {
        pgm!!.isActive = active!!
        return flags[index] ?: throw NullPointerException("$name must not be null")
    }

    @JvmStatic
    fun c(text: String?): StringBuilder = StringBuilder().append(text)

    /** Logs sb followed by the exception's message as an error under tag. */
    @JvmStatic
    fun f(e: Throwable, sb: StringBuilder, tag: String) {
        Log.e(tag, sb.append(e.message).toString())
    }
}
