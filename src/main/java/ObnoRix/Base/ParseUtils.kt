/*
 * Offers static helpers for parsing a slice of text as an integer, hex and class-name formatting,
 * elliptic-curve parameter setup and debug logging.
 */
package ObnoRix.Base

import android.util.Log



object ParseUtils {
    @JvmStatic
    fun parseIntRange(text: String, start: Int, end: Int, message: String, radixToCheck: Int, radix: Int): Int {
        // Runs before the radix check, so bad start or end fails here first; start == end yields
        // an empty string, which parseInt rejects with NumberFormatException.
        val substring = text.substring(start, end)
        RadixCheck.checkRadix(radixToCheck)

        // For text "ff10", start 0, end 2 and radix 16 the result is 255.
        return Integer.parseInt(substring, radix)
    }

    @JvmStatic
    fun appendHexString(value: Int, builder: StringBuilder): String {
        // Negative values print as unsigned, so -1 gives "ffffffff".
        return builder.append(Integer.toHexString(value))
            .toString()
    }

    @JvmStatic
    fun appendClassLabel(clazz: Class<*>, builder: StringBuilder, suffix: String): String {
        builder.append(clazz.name)
            .append(suffix)

        return builder.toString()
    }


    @JvmStatic
    fun setFieldTypeAndP(domainParams: TElECDomainParameters, fieldType: Int, hex: String, flag: Boolean, size: Int) {
        domainParams.setFieldType(fieldType)
        domainParams.setP(SBECCommon.hexStrToFieldElement(hex, flag, size))
    }


    @JvmStatic
    fun logConcat(first: String, second: String, tag: String) {
        Log.d(tag, StringBuilder(first).append(second)
            .toString())
    }
}
