/*
 * Unrelated static helpers: string concatenation, reading the SoltaVo from the SoltaVoSession
 * singleton, building a BillingResult, supplying a main-dispatcher factory iterator, and storing a
 * built string in an OpenSSLProvider; nothing is kept between calls.
 */
package ObnoRix.Base;

import br.virtus.jfl.amiot.domain.SoltaVo;

import com.android.billingclient.api.BillingResult;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import org.conscrypt.OpenSSLProvider;

import programming.SoltaVoSession;

public final class MixedHelpers {

    /**
     * Passes length and stream.getLength() - offset to SBUtils.min; with getLength() 100, offset
     * 90 and length 20, the values compared are 20 and 10.
     */
    public static long clampToRemaining(TElStream stream, long offset, long length) {
        return SBUtils.min(length, stream.getLength() - offset);
    }

    public static SoltaVo getSoltaVo() {
        return SoltaVoSession.getInstance().getSoltaVo();
    }

    public static BillingResult buildBillingResult(int responseCode, String message) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(responseCode);
        builder.setDebugMessage(message);
        return builder.build();
    }

    public static String appendExceptionMessage(Exception e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    public static String concatWithInts(String a, int b, String c, int d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    public static StringBuilder concatFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Yields exactly one AndroidDispatcherFactory; any Throwable while building it is rethrown as
     * ServiceConfigurationError with the original kept as cause.
     */
    public static Iterator loadServiceProviders() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * sb is changed in place, so the stored value also holds whatever sb already contained.
     */
    public static void putBuiltValue(StringBuilder sb, String text, String suffix, OpenSSLProvider provider, String key) {
        sb.append(text);
        sb.append(suffix);
        provider.put(key, sb.toString());
    }
}
