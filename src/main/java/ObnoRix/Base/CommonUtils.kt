/*
 * Offers stateless static helpers for float and long arithmetic and for joining strings, some
 * writing into a caller-owned StringBuilder that they leave changed.
 */
package ObnoRix.Base



import java.util.Arrays
import java.util.ServiceConfigurationError


object CommonUtils {
    @JvmStatic
    fun lerpFloat(value: Float, startFraction: Float, scale: Float, endValue: Float): Float {
        // Shifts value by startFraction, scales it, then offsets it; for value 0.75, startFraction
        // 0.5, scale 4 and endValue 10 the result is 0.25 * 4 + 10 = 11.
        return (value - startFraction) * scale + endValue
    }

    @JvmStatic
    fun multiplyAddLong(first: Long, second: Long, third: Long, addend: Long): Long {
        // Long multiplication wraps on overflow with no error, so Long.MAX_VALUE * 2 * 1 + 0 gives
        // -2.
        return first * second * third + addend
    }

    @JvmStatic
    fun concatThree(first: String, second: String, third: String): String {
        return StringBuilder(first).append(second)
            .append(third).toString()
    }

    @JvmStatic
    fun concatFive(first: String, second: String, third: String, fourth: String, fifth: String): String {
        return StringBuilder(first).append(second)
            .append(third).append(fourth)
            .append(fifth).toString()
    }

    @JvmStatic
    fun appendIntChar(builder: StringBuilder, value: Int, suffix: Char): String {
        return builder.append(value)
            .append(suffix).toString()
    }

    @JvmStatic
    fun appendThrowableMessage(throwable: Throwable, builder: StringBuilder): String {
        // A null message is appended as the text "null".
        return builder.append(throwable.message)
            .toString()
    }


    // The non-null parameter types do the checking.


    @JvmStatic
    fun joinThree(first: String, second: String, third: String): String {
        return first + second + third
    }
}
