/*
 * Holds one shared LocaleListCache, exposed to Java as a static field.
 */
package app.locale

object LocaleCacheHolder {
    @JvmField
    val localeCache = LocaleListCache()
}
