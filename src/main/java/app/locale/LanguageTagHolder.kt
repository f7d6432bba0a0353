/*
 * Wraps a locale as a value keyed only by its language tag: equals, hashCode and toString all use
 * the tag, so holders over different Locale objects with one tag are equal.
 */
package app.locale

class LanguageTagHolder(localeAdapter: JavaLocaleAdapter) {

    val tagProvider: LanguageTagProvider = localeAdapter

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        } else if (other !is LanguageTagHolder) {
            return false
        } else if (this === other) {
            return true
        }
        return tagProvider.languageTag == other.tagProvider.languageTag
    }

    override fun hashCode(): Int {
        return tagProvider.languageTag.hashCode()
    }

    override fun toString(): String {
        return tagProvider.languageTag
    }
}
