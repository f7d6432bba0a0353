package br.virtus.amiot.utils

import java.util.Locale

/**
 * Colour names of the launcher icon aliases (br.virtus.jfl.amiot.ui.splash.color.<name>).
 */
object IconColorUtils {

    /**
     * "#1A2B3C" becomes "ff1a2b3c": the alpha is made opaque when missing, and "#AA1A2B3C" keeps
     * its own.
     */
    @JvmStatic
    fun toIconColor(color: String): String =
        color.removePrefix("#").padStart(8, 'f').lowercase(Locale.ROOT)

    @JvmStatic
    fun getTintToApplyToIcon(color: String): String = toIconColor(color)
}
