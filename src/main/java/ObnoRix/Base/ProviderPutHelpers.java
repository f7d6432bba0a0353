/*
 * Static helpers for arithmetic, substrings, builder appends and putting key-value pairs into an
 * OpenSSLProvider; none keep state.
 */
package ObnoRix.Base;

import org.conscrypt.OpenSSLProvider;

public final class ProviderPutHelpers {

    /**
     * a + b is int addition and wraps on overflow before SBUMAC.mult64 receives it.
     */
    public static long mult64AddLong(int a, int b, int factor, long offset) {
        return SBUMAC.mult64(factor, a + b) + offset;
    }

    public static String appendClassNameWithSeparator(Object o, StringBuilder sb, String separator) {
        sb.append(o.getClass().getName());
        sb.append(separator);
        return sb.toString();
    }

    /**
     * Keeps text from startTrim up to endTrim chars before the end: "abcdef" with endTrim 1 and
     * startTrim 2 gives "cde"; note end trim comes first.
     */
    public static String substringTrimmed(String source, int endTrim, int startTrim) {
        return source.substring(startTrim, source.length() - endTrim);
    }

    public static String appendStringAndChar(StringBuilder sb, String text, char suffix) {
        sb.append(text);
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder putTwoPairs(OpenSSLProvider provider, String key1, String value1, String key2, String value2) {
        provider.put(key1, value1);
        provider.put(key2, value2);
        return new StringBuilder();
    }
}
