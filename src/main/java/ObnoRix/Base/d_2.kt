package ObnoRix.Base

/**
 * String joining and one scale step used by the UI.
 */
object d_2 {
    /** (value - focus) * ratio + offset: keeps the focus point in place while scaling. */
    @JvmStatic
    fun a(value: Float, focus: Float, ratio: Float, offset: Float): Float = (value - focus) * ratio + offset

    @JvmStatic
    fun d(a: String?, b: String?, c: String?, d: String?, e: String?): String = "$a$b$c$d$e"

    /** Ends sb with value and the closing char, and returns the text. */
    @JvmStatic
    fun e(sb: StringBuilder, value: Int, end: Char): String = sb.append(value).append(end).toString()

    @JvmStatic
    fun j(a: String?, b: String?, c: String?): String = "$a$b$c"
}
