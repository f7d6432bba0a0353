package app.locale

import android.os.LocaleList
import app.protocol.GroupFrame

class LocaleListCache {
    /**
     * Object used to synchronize the access of the other fields.
     */
    val lock = GroupFrame()

    /**
     * Cache of the last set of locales seen, represented by the platform locale list.
     */
    var platformLocales: LocaleList? = null

    /**
     * Cache of the last set of locales seen, represented by the generated [LocaleSnapshot].
     */
    var cachedLocales: LocaleSnapshot? = null

    val locales: LocaleSnapshot
        get() {
            // Read outside the lock; only the cache fields need guarding.
            val currentPlatformLocales = LocaleList.getDefault()
            synchronized(lock) {
                val cached = cachedLocales
                // Identity check: a new list instance rebuilds the snapshot even when its contents
                // are equal.
                if (cached != null && currentPlatformLocales === platformLocales) {
                    return cached
                } else {
                    val locales = mutableListOf<LanguageTagHolder>()
                    for (i in 0 until currentPlatformLocales.size()) {
                        locales.add(LanguageTagHolder(JavaLocaleAdapter(currentPlatformLocales[i])))
                    }
                    val new = LocaleSnapshot(locales)
                    // Both fields change together under the lock, so the cached snapshot always
                    // matches the stored list.
                    platformLocales = currentPlatformLocales
                    cachedLocales = new
                    return new
                }
            }
        }
}
