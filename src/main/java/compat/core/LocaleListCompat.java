/*
 * Exposes the platform LocaleList factories through the static LocaleListApi holder: building a
 * list from given locales, and reading the adjusted default and the default lists. The static
 * initialiser creates an empty LocaleList when the class is first loaded.
 */
package compat.core;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public final static class LocaleListApi {
        public static LocaleList create(Locale... list) { return new LocaleList(list); }

        public static LocaleList getAdjustedDefault() { return LocaleList.getAdjustedDefault(); }

        public static LocaleList getDefaultLocaleList() { return LocaleList.getDefault(); }
    }
    @Override
    public final int hashCode() {
        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LocaleListCompat) {
            throw null;
        }
        // Any object that is not a LocaleListCompat, including null, compares unequal.
        return false;
    }

    @Override
    public final String toString() {
        throw null;
    }

    static {
        LocaleListApi.create();
    }
}
