package br.virtus.amiot.utils

/**
 * Validates several types of code.
 */
object CodeValidator {
    /**
     * Verify if the [String] is not null and not blank
     * @param s [String]
     * @return [Boolean] a boolean to verify
     */
    @JvmStatic
    fun isNonEmpty(s: String?): Boolean {
        return s != null && !s.isBlank()
    }

    /**
     * Verify the check digit of some IP code
     * @param code [String] the full EP code.
     * @return [Boolean] a boolean to verify check digit
     */
    fun isValidCheckDigit(code: String): Boolean {
        // Digits are doubled from the rightmost payload digit leftwards. Joining the results and
        // summing the digits splits products like 14 into 1+4. "79927398713" sums to 67, so the
        // check digit is 3. Non-digits or an empty code throw.
        val remainder = code.substring(0, code.length - 1).reversed().mapIndexed { index, c ->
            if (index % 2 == 0) c.digitToInt() * 2 else c.digitToInt()
        }.joinToString("")
            .sumOf {
                it.digitToInt()
            }.mod(10)

        // A remainder of 0 gives 10, which maps to check digit 0.
        val checkDigit = 10 - remainder
        return (if (checkDigit != 10) checkDigit else 0).toString() == code.last().toString()
    }
}
