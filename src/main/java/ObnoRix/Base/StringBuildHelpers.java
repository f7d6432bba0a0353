/*
 * Static helpers for hash arithmetic, string concatenation and a header check on an AWS
 * DefaultRequest.
 */
package ObnoRix.Base;

import com.amazonaws.DefaultRequest;

public final class StringBuildHelpers {

    /**
     * Integer.hashCode returns the value itself, so value 3, seed 1, factor 31 gives (3 + 1) * 31
     * = 124; overflow wraps.
     */
    public static int hashThenMultiply(int value, int seed, int factor) {
        return (Integer.hashCode(value) + seed) * factor;
    }

    public static int sumOfFour(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static int stringHashScaled(String s, int seed, int factor) {
        return (s.hashCode() + seed) * factor;
    }

    /**
     * Appends Class.toString, which prefixes "class " or "interface ", unlike getName.
     */
    public static String appendClassName(Object o, StringBuilder sb, String suffix) {
        sb.append(o.getClass());
        sb.append(suffix);
        return sb.toString();
    }

    public static String concatTwo(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    public static boolean hasHeaderAfterSetPath(DefaultRequest request, String path, String headerName) {
        request.setResourcePath(path);
        return request.getHeaders().containsKey(headerName);
    }
}
