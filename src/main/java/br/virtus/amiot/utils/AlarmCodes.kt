package br.virtus.amiot.utils

/**
 * Contact ID events of the notifications that get their own look.
 */
object AlarmCodes {

    /**
     * New-event "system reset" (Contact ID 305).
     */
    private val allowedCodes = listOf("1305")

    /**
     * The code sits at positions 1 to 4 of the cid string, after the event marker.
     */
    @JvmStatic
    fun isAllowedCode(cidCode: String?): Boolean =
        cidCode != null && cidCode.length >= 5 && allowedCodes.contains(cidCode.substring(1, 5))
}
