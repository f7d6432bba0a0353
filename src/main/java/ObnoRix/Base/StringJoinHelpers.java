/*
 * Implements Asn1SizeEstimator as always disabled and adds static string, arithmetic, logging and
 * request-header helpers.
 */
package ObnoRix.Base;

import splash.Asn1SizeEstimator;

import com.amazonaws.DefaultRequest;
import com.google.android.gms.measurement.internal.zzfy;

public final class StringJoinHelpers implements Asn1SizeEstimator {

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Example: (2 + 3) * 4 + 1 = 21; int overflow wraps silently.
     */
    public static int scaledSum(int a, int b, int factor, int offset) {
        return (a + b) * factor + offset;
    }

    public static String concatThree(String a, String b, String c) {
        return new StringBuffer(a).append(b).append(c).toString();
    }

    public static String appendFour(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    /**
     * Passes message down a chain of calls on logger; nothing is returned.
     */
    public static void logWarning(zzfy logger, String message) {
        logger.zzay().zzj().zza(message);
    }

    public static boolean replaceAndCheckHeader(String source, String target, String replacement, DefaultRequest request, String headerName) {
        // String.replace swaps every literal occurrence, not a regex: "/a/b/a" with "a" to "x"
        // becomes "/x/b/x".
        request.setResourcePath(source.replace(target, replacement));
        return request.getHeaders().containsKey(headerName);
    }
}
