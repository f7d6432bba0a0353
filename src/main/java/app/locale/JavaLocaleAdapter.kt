/*
 * Exposes a Java Locale's BCP 47 tag, recomputed on each read.
 */
package app.locale

import java.util.Locale

class JavaLocaleAdapter(val javaLocale: Locale) : LanguageTagProvider {
    override val languageTag: String
        get() = javaLocale.toLanguageTag()
}
