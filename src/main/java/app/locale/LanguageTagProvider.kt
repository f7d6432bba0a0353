/*
 * Common read-only source of a language tag string.
 */
package app.locale

interface LanguageTagProvider {
    val languageTag: String
}
